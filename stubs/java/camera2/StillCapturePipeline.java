// Stand-in for a CameraX internal (still capture pipeline): compile-only shell, the camera is not rebuilt.
package camera2;

import java.util.concurrent.Executor;

public final class StillCapturePipeline {
    public long timeoutNanos;
    public CameraControlImpl control;
    public Executor executor;
}
