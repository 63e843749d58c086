/*
 * Builds the main screen in Compose with the same two-level Function2 shape as the scanner screen.
 * Any index but 0 wraps a remembered index-0 instance in the Scaffold. Index 0 reads the version
 * name and the activity's counter, remembers two callbacks per activity instance and calls
 * MainScreen with them.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.dispatch.ActionDispatcher;
import app.dispatch.SlotDispatcher;
import app.layout.ScaffoldComposable;
import com.dratara.fuma.manager.MainActivity;

public final class MainScreenContent implements Function2 {

    public final int index;
    public final MainActivity activity;
    
    public MainScreenContent(final MainActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }
    
    @Override
    public final Object invoke(final Object composerArg, final Object changedArg) {
        switch (index) {
            case 0: {
                final Composer composer = (Composer)composerArg;
                final int changed = ((Number)changedArg).intValue();
                // The body is skipped only when the low two bits of changed are 0b10 and the
                // composer allows skipping; e.g. changed 2 can skip, changed 1 always runs.
                if ((changed & 0x3) == 0x2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-455416841, changed, -1, "com.dratara.fuma.manager.MainActivity.onCreate.<anonymous>.<anonymous> (MainActivity.kt:119)");
                    }
                    final MainActivity activity = this.activity;
                    // The version name is looked up on every run of this body; only the two
                    // callbacks below are remembered.
                    final String versionName = MainActivity.getVersionName(activity);
                    // counterState holds a Number, which is read as an int and handed to
                    // MainScreen as its second argument.
                    final int counter = ((Number)activity.counterState.getValue()).intValue();
                    // Callbacks are remembered and only recreated when the activity instance changes
                    composer.startReplaceGroup(-370311142);
                    final boolean changedInstance = composer.changedInstance(activity);
                    Object slotValue = composer.rememberedValue();
                    // An empty slot means the first composition, so the dispatcher is created then
                    // and reused until changedInstance reports a different activity.
                    if (changedInstance || slotValue == Composer.Companion.getEmpty()) {
                        slotValue = new SlotDispatcher(activity, 4);
                        composer.updateRememberedValue(slotValue);
                    }
                    final Function1 onSelect = (Function1)slotValue;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-370309305);
                    final boolean changedInstance1 = composer.changedInstance(activity);
                    Object actionValue = composer.rememberedValue();
                    if (changedInstance1 || actionValue == Composer.Companion.getEmpty()) {
                        // The second callback comes from ActionDispatcher index 2 and takes no
                        // arguments, matching MainScreen's fourth parameter.
                        actionValue = new ActionDispatcher(activity, 2);
                        composer.updateRememberedValue(actionValue);
                    }
                    final Function0 onOpenScanLog = (Function0)actionValue;
                    composer.endReplaceGroup();
                    // Passing 0 as the changed bits makes MainScreen check its arguments itself
                    // rather than trust this caller.
                    MainScreenKt.MainScreen(versionName, counter, onSelect, onOpenScanLog, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                final Composer composer = (Composer)composerArg;
                final int changed = ((Number)changedArg).intValue();
                if ((changed & 0x3) == 0x2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1481476285, changed, -1, "com.dratara.fuma.manager.MainActivity.onCreate.<anonymous> (MainActivity.kt:118)");
                    }
                    // The inner index-0 content is remembered under the key that index 0 traces
                    // with, so repeated outer runs reuse one lambda rather than building a new
                    // one.
                    ScaffoldComposable.Scaffold(false, false, ComposableLambdaKt.rememberComposableLambda(-455416841, true, new MainScreenContent(this.activity, 0), composer, 54), composer, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
