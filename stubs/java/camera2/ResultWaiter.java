// Stand-in for a CameraX internal (3A result waiter): compile-only shell, the camera is not rebuilt.
package camera2;

import android.hardware.camera2.TotalCaptureResult;

import callbacks.SimpleCallback;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import resolver.CompleterFuture;

public final class ResultWaiter implements CaptureResultListener {
    public final SimpleCallback checker;
    public CompleterFuture future;
    public Completer completer;

    public ResultWaiter(SimpleCallback checker) {
        this.checker = checker;
    }

    @Override
    public boolean onCaptureResult(TotalCaptureResult result) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
