// Stand-in for a CameraX internal (future resolver with a timeout): compile-only shell, the camera is not rebuilt.
package futures;

import java.util.concurrent.Executor;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import resolver.CompleterFuture;
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;

public final class TimeoutResolver implements Resolver {
    public final CompleterFuture future;
    public final Executor executor;
    public final long timeoutMillis;
    public final int kind;

    public TimeoutResolver(CompleterFuture future, Executor executor, long timeoutMillis, int kind) {
        this.future = future;
        this.executor = executor;
        this.timeoutMillis = timeoutMillis;
        this.kind = kind;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        throw new UnsupportedOperationException("CameraX stand-in");
    }
}
