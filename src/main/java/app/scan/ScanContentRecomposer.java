package app.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Recomposition lambda for qrScreen composable content.
 */
public final class ScanContentRecomposer implements A3.e_2 {
    public final AtomicBoolean scanning;
    public final A3.a_2 onSuccess;
    public final A3.c_2 content;
    public final A3.a_2 onCancel;
    public final int changed;

    public ScanContentRecomposer(AtomicBoolean scanning, A3.a_2 onSuccess,
                                 A3.c_2 content,
                                 A3.a_2 onCancel, int changed) {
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
        return n3.w_2.a;
    }
}
