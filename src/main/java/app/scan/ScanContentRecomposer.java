package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Recomposition lambda for qrScreen composable content.
 */
public final class ScanContentRecomposer implements Function2 {
    public final AtomicBoolean scanning;
    public final Function0 onSuccess;
    public final Function1 content;
    public final Function0 onCancel;
    public final int changed;

    public ScanContentRecomposer(AtomicBoolean scanning, Function0 onSuccess,
                                 Function1 content,
                                 Function0 onCancel, int changed) {
        this.scanning = scanning;
        this.onSuccess = onSuccess;
        this.content = content;
        this.onCancel = onCancel;
        this.changed = changed;
    }

    /**
     * Calls qrScreen again with the captured arguments when its scope recomposes. ORing 1 into the
     * saved flags sets the low bit, which Compose uses to force the call to run rather than skip.
     */
    @Override
    public Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        QrScreenKt.qrScreen(scanning, onSuccess, content, onCancel, composer, newChanged);
        return Unit.INSTANCE;
    }
}
