// Stand-in for a CameraX internal (capture session repository): compile-only shell, the camera is not rebuilt.
package camera2;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CaptureSessionRepository {
    public final Object lock = new Object();
    public final Set<CaptureSession> creatingSessions = new LinkedHashSet<>();
    public final Set<CaptureSession> closingSessions = new LinkedHashSet<>();
}
