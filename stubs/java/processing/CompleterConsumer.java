// Stand-in for a CameraX internal (result consumer that completes a completer): compile-only shell, the camera is not rebuilt.
package processing;

import java.util.function.Consumer;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class CompleterConsumer implements Consumer<Object> {
    public final Completer completer;
    public final int kind;

    public CompleterConsumer(Completer completer, int kind) {
        this.completer = completer;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
