// Stand-in for a CameraX internal (camera control): compile-only shell, the camera is not rebuilt.
package camera2;

import java.util.concurrent.Executor;

public final class CameraControlImpl {
    public Executor executor;
    public FocusControl focusControl;
    public final CaptureResultTracker resultTracker = new CaptureResultTracker();
    public final CaptureCallbackSet captureCallbacks = new CaptureCallbackSet();

    public void addCaptureListener(CaptureResultListener listener) {
        resultTracker.listeners.add(listener);
    }

    /** Returns the id of the session config update. */
    public long updateSessionConfig() {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
