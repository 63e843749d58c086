/*
 * Builds the Compose content for the scan activity in two layers chosen by variant. The default
 * variant calls ScaffoldComposable.Scaffold and passes it a remembered composable lambda, which is
 * a new instance of this class with variant 0. Variant 0 reads the activity's autoScanEnabled and
 * decoding states, remembers one callback object per action and passes everything to
 * BQScanScreenKt.bqScanScreen. Both layers share only the activity reference, and each skips its
 * body when Compose reports unchanged input and skipping is allowed.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.dispatch.ScanCallbackDispatcher;
import com.dratara.fuma.manager.BQActivity;
import app.layout.ScaffoldComposable;

public final class BQActivityContent implements Function2 {
    /**
     * 0 selects the inner screen content; every other value selects the outer scaffold layer.
     */
    public final int variant;
    /**
     * Source of both state holders and the key for every remembered callback; a different instance
     * forces all seven callbacks to be rebuilt.
     */
    public final BQActivity activity;

    public BQActivityContent(BQActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.variant) {
            case 0:
                Composer $composer = (Composer) p1;
                int $changed = ((Number) p2).intValue();
                // Runs the body unless the low two bits of $changed equal 2 and the composer
                // allows skipping; for example, $changed 2 during a skipping pass jumps to
                // skipToGroupEnd, while $changed 0 always composes.
                if (($changed & 3) != 2 || !$composer.getSkipping()) {
                    // Tracing calls come in pairs: traceEventStart here and traceEventEnd after
                    // bqScanScreen, both only while a trace is in progress.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1442512183, $changed, -1, "com.dratara.fuma.manager.BQActivity.onCreate.<anonymous>.<anonymous> (BQActivity.kt:218)");
                    }
                    BQActivity this_$activity = this.activity;
                    State autoScanEnabled$delegate = this_$activity.autoScanEnabled;
                    // Reading the state value during composition subscribes this group to it, so a
                    // change to autoScanEnabled recomposes this body; the cast and unboxing
                    // require a non-null Boolean.
                    boolean autoScanEnabled = ((Boolean) autoScanEnabled$delegate.getValue()).booleanValue();
                    State decoding$delegate = this_$activity.decoding;
                    // Same subscription for decoding; both booleans go to bqScanScreen as its
                    // first two arguments.
                    boolean decoding = ((Boolean) decoding$delegate.getValue()).booleanValue();
                    // Each callback is remembered and only recreated when the activity instance changes
                    $composer.startReplaceGroup(-97240861);
                    boolean changed1 = $composer.changedInstance(this_$activity);
                    Object remembered1 = $composer.rememberedValue();
                    // The stored object is replaced when changedInstance reports a new activity,
                    // or when the slot is still empty on first composition.
                    if (changed1 || remembered1 == Composer.Companion.getEmpty()) {
                        // BQActivityAction variants 0 to 4 feed the first to fifth action
                        // parameters of bqScanScreen in order. Swapping the numbers swaps the
                        // behaviours.
                        remembered1 = new BQActivityAction(this_$activity, 0);
                        $composer.updateRememberedValue(remembered1);
                    }
                    Function0 onToggleMode = (Function0) remembered1;
                    $composer.endReplaceGroup();
                    $composer.startReplaceGroup(-97239008);
                    boolean changed2 = $composer.changedInstance(this_$activity);
                    Object remembered2 = $composer.rememberedValue();
                    if (changed2 || remembered2 == Composer.Companion.getEmpty()) {
                        remembered2 = new BQActivityAction(this_$activity, 1);
                        $composer.updateRememberedValue(remembered2);
                    }
                    Function0 onToggleTorch = (Function0) remembered2;
                    $composer.endReplaceGroup();
                    $composer.startReplaceGroup(-97237214);
                    boolean changed3 = $composer.changedInstance(this_$activity);
                    Object remembered3 = $composer.rememberedValue();
                    if (changed3 || remembered3 == Composer.Companion.getEmpty()) {
                        remembered3 = new BQActivityAction(this_$activity, 2);
                        $composer.updateRememberedValue(remembered3);
                    }
                    Function0 onCapture = (Function0) remembered3;
                    $composer.endReplaceGroup();
                    $composer.startReplaceGroup(-97235351);
                    boolean changed4 = $composer.changedInstance(this_$activity);
                    Object remembered4 = $composer.rememberedValue();
                    if (changed4 || remembered4 == Composer.Companion.getEmpty()) {
                        remembered4 = new BQActivityAction(this_$activity, 3);
                        $composer.updateRememberedValue(remembered4);
                    }
                    Function0 onPickImage = (Function0) remembered4;
                    $composer.endReplaceGroup();
                    $composer.startReplaceGroup(-97233381);
                    boolean changed5 = $composer.changedInstance(this_$activity);
                    Object remembered5 = $composer.rememberedValue();
                    if (changed5 || remembered5 == Composer.Companion.getEmpty()) {
                        remembered5 = new BQActivityAction(this_$activity, 4);
                        $composer.updateRememberedValue(remembered5);
                    }
                    Function0 onClose = (Function0) remembered5;
                    $composer.endReplaceGroup();
                    $composer.startReplaceGroup(-97231569);
                    boolean changed6 = $composer.changedInstance(this_$activity);
                    Object remembered6 = $composer.rememberedValue();
                    if (changed6 || remembered6 == Composer.Companion.getEmpty()) {
                        // Remembered like the actions, so the same CameraBinder survives
                        // recompositions for one activity.
                        remembered6 = new CameraBinder(this_$activity);
                        $composer.updateRememberedValue(remembered6);
                    }
                    // The handler is passed as the onBind argument. The cast fails at runtime if
                    // the stored object is not a Function4.
                    Function4 onBind = (Function4) remembered6;
                    $composer.endReplaceGroup();
                    $composer.startReplaceGroup(-97223120);
                    boolean changed7 = $composer.changedInstance(this_$activity);
                    Object remembered7 = $composer.rememberedValue();
                    if (changed7 || remembered7 == Composer.Companion.getEmpty()) {
                        // Built with the activity and kind 2, and cached under its own group key.
                        remembered7 = new ScanCallbackDispatcher(this_$activity, 2);
                        $composer.updateRememberedValue(remembered7);
                    }
                    // ScanCallbackDispatcher kind 2 becomes the last callback argument.
                    Function1 onExecutor = (Function1) remembered7;
                    $composer.endReplaceGroup();
                    // A trailing 0 passes no change information, so bqScanScreen compares every
                    // argument itself.
                    BQScanScreenKt.bqScanScreen(autoScanEnabled, decoding, onToggleMode, onToggleTorch, onCapture, onPickImage, onClose, onBind, onExecutor, $composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Nothing below runs on this path, so the states are not read, no callbacks
                    // are built and bqScanScreen is not called.
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                // Outer layer, taken for every variant other than 0.
                Composer $composer2 = (Composer) p1;
                int $changed2 = ((Number) p2).intValue();
                if (($changed2 & 3) != 2 || !$composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1792546435, $changed2, -1, "com.dratara.fuma.manager.BQActivity.onCreate.<anonymous> (BQActivity.kt:217)");
                    }
                    // rememberComposableLambda keeps one lambda across recompositions under key
                    // 1442512183, the same key that variant 0 traces with, so changing one means
                    // changing the other.
                    ScaffoldComposable.Scaffold(false, false, ComposableLambdaKt.rememberComposableLambda(1442512183, true, new BQActivityContent(this.activity, 0), $composer2, 54), $composer2, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping here leaves the scaffold and its remembered inner lambda as they
                    // were.
                    $composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
