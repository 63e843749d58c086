package app.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.dratara.fuma.manager.ScanLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Composable lambda wrapper for scan screen components.
 */
public final class ScanComposableLambda implements A3.e_2 {
    public final int mode;
    public final Object target;
    public final Object scanning;
    public final n3.d_2 onFinish;
    public final int changed;

    /**
     * Variant 0 restarts qrScannerView and any other value restarts LogItem. The fields are typed
     * Object, so the casts in invoke hold only when the variant matches the argument types.
     */
    public ScanComposableLambda(Object target,
                                Object scanning,
                                n3.d_2 onFinish, int changed,
                                int variant) {
        this.mode = variant;
        this.target = target;
        this.scanning = scanning;
        this.onFinish = onFinish;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        int mode = this.mode;
        Composer composer = (Composer) p1;
        switch (mode) {
            case 0: {
                // Setting the low bit of the saved flags forces the restarted call to run instead
                // of skip.
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                QrScreenKt.qrScannerView((Modifier) target, (AtomicBoolean) scanning, (A3.c_2) onFinish, composer, newChanged);
                return n3.w_2.a;
            }
            default: {
                int newChanged2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                ScanLogComposables.LogItem((ScanLog) target,
                        (A3.a_2) scanning, (A3.a_2) onFinish,
                        composer, newChanged2);
                return n3.w_2.a;
            }
        }
    }
}
