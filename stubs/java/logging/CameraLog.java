// Stand-in for a CameraX internal (camera logger): compile-only shell, the camera is not rebuilt.
package logging;

import android.util.Log;

public final class CameraLog {
    private CameraLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
