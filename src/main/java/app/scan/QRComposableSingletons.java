/*
 * Supplies one static, untracked ComposableLambda around the QR page's back-button label. It is
 * built from the getter that ComposableSingletons exposes, so every reference reuses one instance.
 */
package app.scan;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class QRComposableSingletons {
    public static final QRComposableSingletons INSTANCE = new QRComposableSingletons();
    /**
     * Created once at class load and untracked, so its content never changes.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(73106415, false, ComposableSingletons.INSTANCE.getQrBackButton());
}
