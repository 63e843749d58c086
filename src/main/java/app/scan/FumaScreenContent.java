/*
 * Builds the scanner screen in Jetpack Compose as a two-level Function2 selected by index. Any
 * index other than 0 is the outer level and wraps a remembered index-0 instance in the shared
 * Scaffold. Index 0 reads the activity's autoScanEnabled and decoding values, builds five button
 * callbacks and two camera hooks once per activity instance, and passes all of them to ScanScreen.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.actions.FumaCameraBinder;
import app.dispatch.SlotDispatcher;
import app.layout.ScaffoldComposable;
import com.dratara.fuma.manager.FumaActivity;

public final class FumaScreenContent implements Function2 {

    public final int index;
    public final FumaActivity activity;
    
    public FumaScreenContent(final FumaActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }
    
    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        switch (index) {
            case 0: {
                final Composer composer = (Composer)composerArg;
                final int changed = ((Number)changedArg).intValue();
                // When the low two bits of changed are exactly 0b10 and the composer allows
                // skipping, the whole body is skipped. For example, changed 6 gives 6 & 3 = 2 and
                // can skip, while changed 3 gives 3 and the body always runs.
                if ((changed & 0x3) == 0x2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    // Tracing is paired: traceEventStart runs only when tracing is active, and
                    // traceEventEnd at the end is guarded by the same check, so a start is never
                    // left without its end.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-629225545, changed, -1, "com.dratara.fuma.manager.FumaActivity.onCreate.<anonymous>.<anonymous> (FumaActivity.kt:215)");
                    }
                    final FumaActivity activity = this.activity;
                    // Both flags are read on each run of this body and passed by value, so
                    // ScanScreen sees the mode and busy state as they are at composition time.
                    final boolean autoScanEnabled = (Boolean)activity.autoScanEnabled.getValue();
                    final boolean decoding = (Boolean)activity.decoding.getValue();
                    // Each callback is remembered and only recreated when the activity instance changes
                    composer.startReplaceGroup(-1250869201);
                    final boolean changedInstance = composer.changedInstance(activity);
                    Object toggleModeValue = composer.rememberedValue();
                    // Composer.Companion.getEmpty() marks a slot that was never filled, so the
                    // first composition always creates the handler; later passes reuse it unless
                    // changedInstance reports a different activity.
                    if (changedInstance || toggleModeValue == Composer.Companion.getEmpty()) {
                        toggleModeValue = new FumaActionHandler(activity, 0);
                        composer.updateRememberedValue(toggleModeValue);
                    }
                    final Function0 onToggleMode = (Function0)toggleModeValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-1250867348);
                    final boolean changedInstance1 = composer.changedInstance(activity);
                    Object toggleTorchValue = composer.rememberedValue();
                    if (changedInstance1 || toggleTorchValue == Composer.Companion.getEmpty()) {
                        toggleTorchValue = new FumaActionHandler(activity, 1);
                        composer.updateRememberedValue(toggleTorchValue);
                    }
                    final Function0 onToggleTorch = (Function0)toggleTorchValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-1250865554);
                    final boolean changedInstance2 = composer.changedInstance(activity);
                    Object captureValue = composer.rememberedValue();
                    if (changedInstance2 || captureValue == Composer.Companion.getEmpty()) {
                        captureValue = new FumaActionHandler(activity, 2);
                        composer.updateRememberedValue(captureValue);
                    }
                    final Function0 onCapture = (Function0)captureValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-1250863691);
                    final boolean changedInstance3 = composer.changedInstance(activity);
                    Object pickImageValue = composer.rememberedValue();
                    if (changedInstance3 || pickImageValue == Composer.Companion.getEmpty()) {
                        pickImageValue = new FumaActionHandler(activity, 3);
                        composer.updateRememberedValue(pickImageValue);
                    }
                    final Function0 onPickImage = (Function0)pickImageValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-1250861721);
                    final boolean changedInstance4 = composer.changedInstance(activity);
                    Object closeValue = composer.rememberedValue();
                    if (changedInstance4 || closeValue == Composer.Companion.getEmpty()) {
                        closeValue = new FumaActionHandler(activity, 4);
                        composer.updateRememberedValue(closeValue);
                    }
                    final Function0 onClose = (Function0)closeValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-1250859969);
                    final boolean changedInstance5 = composer.changedInstance(activity);
                    Object bindValue = composer.rememberedValue();
                    if (changedInstance5 || bindValue == Composer.Companion.getEmpty()) {
                        // The camera hook is a three-argument callback, so its remembered value is
                        // cast to Function3; the cast must match the type ScanScreen takes for
                        // onBind.
                        bindValue = new FumaCameraBinder(activity, 2);
                        composer.updateRememberedValue(bindValue);
                    }
                    final Function3 onBind = (Function3)bindValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-1250853380);
                    final boolean changedInstance6 = composer.changedInstance(activity);
                    Object executorValue = composer.rememberedValue();
                    if (changedInstance6 || executorValue == Composer.Companion.getEmpty()) {
                        // The executor hook is a one-argument callback from SlotDispatcher index 3
                        // and is cast to Function1 for ScanScreen.
                        executorValue = new SlotDispatcher(activity, 3);
                        composer.updateRememberedValue(executorValue);
                    }
                    final Function1 onExecutor = (Function1)executorValue;
                    composer.endReplaceGroup();
                    // The final argument 0 passes no changed bits, so ScanScreen compares each
                    // argument itself instead of relying on this caller.
                    ScanScreenKt.ScanScreen(autoScanEnabled, decoding, onToggleMode, onToggleTorch, onCapture, onPickImage, onClose, onBind, onExecutor, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                final Composer composer = (Composer)composerArg;
                final int changed = ((Number)changedArg).intValue();
                // Same skip rule as index 0: the outer level is skipped only when the low two bits
                // are 0b10 and the composer permits it.
                if ((changed & 0x3) == 0x2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1655284989, changed, -1, "com.dratara.fuma.manager.FumaActivity.onCreate.<anonymous> (FumaActivity.kt:214)");
                    }
                    // The inner index-0 content is remembered under the same key that index 0
                    // traces with, so repeated runs of this outer level reuse one lambda instead
                    // of creating a new instance each time.
                    ScaffoldComposable.Scaffold(false, false, ComposableLambdaKt.rememberComposableLambda(-629225545, true, new FumaScreenContent(this.activity, 0), composer, 54), composer, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
