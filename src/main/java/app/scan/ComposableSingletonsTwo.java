package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ComposableSingletonsTwo {
    public static final ComposableSingletonsTwo INSTANCE = new ComposableSingletonsTwo();

    /**
     * One shared, untracked wrapper around appBackButton, created at class load.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-164697167, false, ComposableSingletons.INSTANCE.getFumaBackButton());

}
