/*
 * Implements six small composable bodies selected by variant, each exposed as a shared static
 * instance. Variants 0 and 1 make up the privacy policy page: the screen, then a scaffold around
 * it. Variants 2 and 3 do the same for the scan log page. Variants 4 and 5 each render one fixed
 * text through ScanLogScreenKt.ScanLogText. Each body composes only when Compose reports changed
 * input or skipping is not allowed, and it wraps its work in trace calls whose keys match the
 * lambda that wraps the instance.
 */
package app.scan;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.layout.ScaffoldComposable;

public final class PrivacyPolicyLambdas implements Function2 {
    /**
     * Variant 0, wrapped by PrivacyPolicyComposables.lambda1 under the same key it traces with.
     */
    public static final PrivacyPolicyLambdas INSTANCE = new PrivacyPolicyLambdas(0);
    /**
     * Variant 1, wrapped by PrivacyPolicyComposables.lambda2.
     */
    public static final PrivacyPolicyLambdas lambda2 = new PrivacyPolicyLambdas(1);
    /**
     * Variants 2 to 5 are the bodies that the scan log page uses.
     */
    public static final PrivacyPolicyLambdas lambda3 = new PrivacyPolicyLambdas(2);
    public static final PrivacyPolicyLambdas lambda4 = new PrivacyPolicyLambdas(3);
    public static final PrivacyPolicyLambdas lambda5 = new PrivacyPolicyLambdas(4);
    public static final PrivacyPolicyLambdas lambda6 = new PrivacyPolicyLambdas(5);
    /**
     * Fixed per instance; any value outside 0 to 4 takes the default branch.
     */
    public final int variant;

    public PrivacyPolicyLambdas(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each branch casts the first argument to Composer and unboxes the second as a Number; a
        // wrong type throws ClassCastException before anything is composed.
        switch (this.variant) {
            case 0: {
                Composer $composer = (Composer) obj;
                int $changed = ((Number) obj2).intValue();
                // Composes unless the low two bits of $changed equal 2 while the composer is
                // skipping; $changed 2 during a skipping pass reuses the earlier output.
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // The key must equal the one PrivacyPolicyComposables.lambda1 registers,
                        // -1416009935, so trace events line up with that lambda.
                        ComposerKt.traceEventStart(-1416009935, $changed, -1, "com.dratara.fuma.manager.ComposableSingletons$PrivacyPolicyActivityKt.lambda-1.<anonymous> (PrivacyPolicyActivity.kt:33)");
                    }
                    // Passes 0 as change flags, leaving the screen to compare its own inputs.
                    PrivacyPolicyScreenKt.PrivacyPolicyScreen($composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping keeps the earlier screen output in place.
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer $composer = (Composer) obj;
                int $changed = ((Number) obj2).intValue();
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-345555075, $changed, -1, "com.dratara.fuma.manager.ComposableSingletons$PrivacyPolicyActivityKt.lambda-2.<anonymous> (PrivacyPolicyActivity.kt:32)");
                    }
                    // The scaffold's content is the static lambda1, so this body and variant 0
                    // share one instance across all compositions; both Scaffold booleans are
                    // false.
                    ScaffoldComposable.Scaffold(false, false, PrivacyPolicyComposables.lambda1, $composer, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Leaves the scaffold and its content as they were composed before.
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer $composer = (Composer) obj;
                int $changed = ((Number) obj2).intValue();
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // This key matches ScanLogComposables.lambda1, which wraps this instance.
                        ComposerKt.traceEventStart(-366257577, $changed, -1, "com.dratara.fuma.manager.ComposableSingletons$ScanLogActivityKt.lambda-1.<anonymous> (ScanLogActivity.kt:37)");
                    }
                    // Same pattern as variant 0, for the scan log screen.
                    ScanLogScreenKt.ScanLogScreen($composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer $composer = (Composer) obj;
                int $changed = ((Number) obj2).intValue();
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        // The trace key matches the lambda that wraps this variant; keep the two
                        // equal when either changes.
                        ComposerKt.traceEventStart(-668842845, $changed, -1, "com.dratara.fuma.manager.ComposableSingletons$ScanLogActivityKt.lambda-2.<anonymous> (ScanLogActivity.kt:36)");
                    }
                    // Variant 3 hosts variant 2 as scaffold content through
                    // ScanLogComposables.lambda1.
                    ScaffoldComposable.Scaffold(false, false, ScanLogComposables.lambda1, $composer, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer $composer = (Composer) obj;
                int $changed = ((Number) obj2).intValue();
                // Variants 4 and 5 differ only in their trace key and their text.
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-240493655, $changed, -1, "com.dratara.fuma.manager.ComposableSingletons$ScanLogActivityKt.lambda-7.<anonymous> (ScanLogActivity.kt:164)");
                    }
                    // Fixed text with every other Text argument at its default. This instance is
                    // wrapped as ScanLogComposables.lambda7.
                    ScanLogScreenKt.ScanLogText("\u786e\u8ba4\u5220\u9664", $composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping keeps the text composed earlier.
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer $composer = (Composer) obj;
                int $changed = ((Number) obj2).intValue();
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(233025288, $changed, -1, "com.dratara.fuma.manager.ComposableSingletons$ScanLogActivityKt.lambda-8.<anonymous> (ScanLogActivity.kt:165)");
                    }
                    // Second fixed text, with the same defaults. This instance is wrapped as
                    // ScanLogComposables.lambda8, and any variant above 4 ends up here.
                    ScanLogScreenKt.ScanLogText("\u786e\u5b9a\u5220\u9664\u6b64\u6761\u626b\u7801\u8bb0\u5f55\uff1f", $composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

}
