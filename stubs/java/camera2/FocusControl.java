// Stand-in for a CameraX internal (focus and metering control): compile-only shell, the camera is not rebuilt.
package camera2;

import java.util.concurrent.Executor;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class FocusControl {
    public Executor executor;
    public CameraControlImpl control;
    public boolean active;
    public boolean flashAeModeEnabled;
    public SessionUpdateListener sessionUpdateListener;

    public void triggerAePrecapture(Completer completer) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
