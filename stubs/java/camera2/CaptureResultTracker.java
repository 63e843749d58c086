// Stand-in for a CameraX internal (capture result dispatcher of the camera control): compile-only shell, the camera is not rebuilt.
package camera2;

import java.util.HashSet;
import java.util.Set;

public final class CaptureResultTracker {
    public final Set<CaptureResultListener> listeners = new HashSet<>();
}
