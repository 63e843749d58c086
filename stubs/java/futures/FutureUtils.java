// Stand-in for a CameraX internal (future helpers): compile-only shell, the camera is not rebuilt.
package futures;

import java.util.concurrent.Executor;

import listenable.AsyncResult;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

public final class FutureUtils {
    private FutureUtils() {
    }

    public static ImmediateFuture immediate(Object value) {
        return new ImmediateFuture(value, 0);
    }

    public static AsyncResult transformAsync(AsyncResult input, AsyncTransform transform, Executor executor) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }

    /** Completes the completer with the outcome of the future. */
    public static void propagate(boolean cancelWithCompleter, AsyncResult future, Completer completer, Executor executor) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
