/*
 * Holds the two static composable lambdas for the privacy policy page: lambda1 wraps the screen
 * itself, and lambda2 wraps a scaffold whose content is lambda1.
 */
package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class PrivacyPolicyComposables {
    public static final PrivacyPolicyComposables INSTANCE = new PrivacyPolicyComposables();
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-1416009935, false, PrivacyPolicyLambdas.INSTANCE);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-345555075, false, PrivacyPolicyLambdas.lambda2);

}
