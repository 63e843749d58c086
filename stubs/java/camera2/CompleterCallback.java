// Stand-in for a CameraX internal (capture callback that completes a completer): compile-only shell, the camera is not rebuilt.
package camera2;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class CompleterCallback {
    public final Completer completer;
    public final int kind;

    public CompleterCallback(Completer completer, int kind) {
        this.completer = completer;
        this.kind = kind;
    }
}
