/*
 * Holds one static composable lambda, created at class load with tracking off, whose body is the
 * start button label from StartButtonLabelKt.
 */
package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class WelcomeComposables {
    public static final WelcomeComposables INSTANCE = new WelcomeComposables();

    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(735084152, false, StartButtonLabelKt.getStartButtonLabel());

}
