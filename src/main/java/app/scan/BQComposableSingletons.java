/*
 * Provides one shared ComposableLambda that wraps the BQ back-button label. It is built with
 * tracking off, so its identity stays fixed and callers that pass it never see a changed argument.
 */
package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class BQComposableSingletons {
    public static final BQComposableSingletons INSTANCE = new BQComposableSingletons();
    /**
     * Created once at class load and untracked, so its content never changes.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-1467651016, false, ComposableSingletons.INSTANCE.getBqBackButton());
}
