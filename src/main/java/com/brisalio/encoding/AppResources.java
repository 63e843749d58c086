/*
 * Holds a generated resource ID for the app name string.
 */
package com.brisalio.encoding;

public final class AppResources {
    private AppResources() {}
    public static final class string {
        public static int app_name = 2131755036;
        private string() {}
    }
}
