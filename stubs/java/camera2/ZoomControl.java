// Stand-in for a CameraX internal (zoom control): compile-only shell, the camera is not rebuilt.
package camera2;

import java.util.concurrent.Executor;

public final class ZoomControl {
    public Executor executor;
}
