// Stand-in for a CameraX internal (action that completes a completer): compile-only shell, the camera is not rebuilt.
package coreinternal;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class CompleterAction {
    public final Completer completer;
    public final int kind;

    public CompleterAction(Completer completer, int kind) {
        this.completer = completer;
        this.kind = kind;
    }
}
