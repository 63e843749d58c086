// Stand-in for a CameraX internal (chainable future wrapper): compile-only shell, the camera is not rebuilt.
package futures;

import java.util.concurrent.Executor;

import listenable.AsyncResult;

public final class FutureChain implements AsyncResult {
    public final AsyncResult source;

    private FutureChain(AsyncResult source) {
        this.source = source;
    }

    public static FutureChain from(AsyncResult source) {
        return new FutureChain(source);
    }

    @Override
    public void addListener(Executor executor, Runnable listener) {
        source.addListener(executor, listener);
    }
}
