/*
 * Holds two shared ComposableLambda wrappers for button labels: one around the scan-record button
 * text and one around the start button label. Each is built once from the getter that
 * ScanRecordButtonTextKt or StartButtonLabelKt exposes and is passed around by identity.
 */
package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ButtonLabelComposableSingletons {
    public static final ButtonLabelComposableSingletons INSTANCE = new ButtonLabelComposableSingletons();
    /**
     * Both lambdas are created at class load and are untracked. Their keys equal the keys the
     * wrapped bodies trace with.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1317962248, false, ScanRecordButtonTextKt.getScanRecordButtonText());
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-499959567, false, StartButtonLabelKt.getStartButtonLabel());

}
