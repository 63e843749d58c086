/*
 * Shuts down the given executor when the Compose disposable effect that returned this object is
 * disposed.
 */
package app.scan;

import androidx.compose.runtime.DisposableEffectResult;

import java.util.concurrent.ExecutorService;

public final class ExecutorDisposable implements DisposableEffectResult {
    public final ExecutorService executor;

    public ExecutorDisposable(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public final void dispose() {
        ExecutorService $this$dispose_u24lambda_u240 = this.executor;
        // shutdown lets tasks already submitted finish but rejects new ones.
        $this$dispose_u24lambda_u240.shutdown();
    }
}
