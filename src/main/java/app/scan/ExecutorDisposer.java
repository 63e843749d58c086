/*
 * Ties an executor's lifetime to a Compose disposable effect: when the effect leaves composition,
 * dispose shuts the executor down.
 */
package app.scan;

import androidx.compose.runtime.DisposableEffectResult;

import java.util.concurrent.ExecutorService;

public final class ExecutorDisposer implements DisposableEffectResult
{
    public final ExecutorService executor;
    
    public ExecutorDisposer(final ExecutorService executor) {
        super();
        this.executor = executor;
    }
    
    public void dispose() {
        this.executor.shutdown();
    }
}
