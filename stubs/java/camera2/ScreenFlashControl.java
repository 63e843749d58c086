// Stand-in for a CameraX internal (screen flash control): compile-only shell, the camera is not rebuilt.
package camera2;

import java.util.concurrent.Executor;

public final class ScreenFlashControl {
    public Executor executor;
}
