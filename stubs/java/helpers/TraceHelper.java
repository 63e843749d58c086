// Stand-in for CameraX's trace-section helper: keeps a section name within android.os.Trace's 127-character limit.
package helpers;

public final class TraceHelper {
    private TraceHelper() {
    }

    public static String sectionName(String name) {
        return name.length() > 127 ? name.substring(0, 127) : name;
    }
}
