// Stand-in for a CameraX internal (listener waiting for a session config update): compile-only shell, the camera is not rebuilt.
package camera2;

import android.hardware.camera2.TotalCaptureResult;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class SessionUpdateListener implements CaptureResultListener {
    public final FocusControl focusControl;
    public final long sessionUpdateId;
    public final Completer completer;

    public SessionUpdateListener(FocusControl focusControl, long sessionUpdateId, Completer completer) {
        this.focusControl = focusControl;
        this.sessionUpdateId = sessionUpdateId;
        this.completer = completer;
    }

    @Override
    public boolean onCaptureResult(TotalCaptureResult result) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
