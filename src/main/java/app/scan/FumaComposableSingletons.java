/*
 * Keeps one process-wide ComposableLambda around the fuma back-button label. Because it is a
 * static final built without tracking, every use shares the same instance and its body cannot be
 * swapped.
 */
package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class FumaComposableSingletons {
    public static final FumaComposableSingletons INSTANCE = new FumaComposableSingletons();

    /**
     * One shared, untracked wrapper around fumaBackButton, created at class load.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-164697167, false, ComposableSingletons.INSTANCE.getFumaBackButton());

}
