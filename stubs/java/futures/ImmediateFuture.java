// Stand-in for a CameraX internal (already completed future): compile-only shell, the camera is not rebuilt.
package futures;

import java.util.concurrent.Executor;

import listenable.AsyncResult;

public final class ImmediateFuture implements AsyncResult {
    public static final ImmediateFuture NULL = new ImmediateFuture(null, 0);

    /** Kind 0 holds a value, kind 1 holds the Throwable it failed with. */
    public final Object result;
    public final int kind;

    public ImmediateFuture(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void addListener(Executor executor, Runnable listener) {
        executor.execute(listener);
    }
}
