// Stand-in for a CameraX internal (torch control): compile-only shell, the camera is not rebuilt.
package camera2;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class TorchControl {
    public void setTorch(Completer completer, boolean enabled) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
