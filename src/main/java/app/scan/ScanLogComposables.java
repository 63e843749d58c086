/*
 * Collects the static ComposableLambda wrappers used by the scan log page: two around
 * PrivacyPolicyLambdas content variants, two around the dialog title and text that LogItem shows,
 * and six around button labels from ComposableSingletons. Each is built once with tracking off, so
 * passing one as a slot argument always passes the same object.
 */
package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Shared scan log lambdas, each created once at class load and untracked.
 */
public final class ScanLogComposables {
    public static final ScanLogComposables INSTANCE = new ScanLogComposables();
    /**
     * lambda1 and lambda2 wrap variants 2 and 3 under their trace keys. lambda1 is the content
     * variant 3 places in the scaffold.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-366257577, false, PrivacyPolicyLambdas.lambda3);
    /**
     * Each wrapper has its own fixed integer key, and all the keys here are different, so no two
     * wrappers share a group identity.
     */
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-668842845, false, PrivacyPolicyLambdas.lambda4);
    /**
     * lambda3 to lambda6 wrap the back, clear, confirm and cancel labels taken from the
     * ComposableSingletons getters.
     */
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-548358176, false, ComposableSingletons.INSTANCE.getBackLabelButton());
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-108421979, false, ComposableSingletons.INSTANCE.getClearButton());
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(1476022416, false, ComposableSingletons.INSTANCE.getConfirmButton());
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-1871906994, false, ComposableSingletons.INSTANCE.getCancelButton());
    /**
     * lambda7 and lambda8 wrap variants 4 and 5, the two fixed texts.
     */
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(-240493655, false, PrivacyPolicyLambdas.lambda5);
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(233025288, false, PrivacyPolicyLambdas.lambda6);
    /**
     * lambda9 and lambda10 wrap the copy and close labels in the same way.
     */
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(119980378, false, ComposableSingletons.INSTANCE.getCopyButton());
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-976757167, false, ComposableSingletons.INSTANCE.getCloseButton());
}
