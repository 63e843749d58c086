/*
 * Replays one of two composable calls with the arguments captured at construction, as a Function2
 * that takes a Composer and ignores its second argument. Mode 0 calls QrScreenKt.qrScannerView
 * with a Modifier, an AtomicBoolean and a Function1. Any other mode calls ScanLogScreenKt.LogItem
 * with a ScanLog and two Function0 callbacks. The Object-typed fields are cast per mode, so
 * arguments of the wrong type fail with ClassCastException.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.Function;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.dratara.fuma.manager.ScanLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Composable lambda wrapper for scan screen components.
 */
public final class ScanComposableLambda implements Function2 {
    public final int mode;
    public final Object target;
    /**
     * The field names follow mode 0. In the other mode, scanning and onFinish hold the two
     * Function0 callbacks for LogItem.
     */
    public final Object scanning;
    public final Function onFinish;
    public final int changed;

    public ScanComposableLambda(Object target,
                                Object scanning,
                                Function onFinish, int changed,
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
                // Both branches OR bit 1 into the stored flags and pass the result through
                // updateChangedFlags before calling the composable.
                int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                QrScreenKt.qrScannerView((Modifier) target, (AtomicBoolean) scanning, (Function1) onFinish, composer, newChanged);
                return Unit.INSTANCE;
            }
            default: {
                int newChanged2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                ScanLogScreenKt.LogItem((ScanLog) target,
                        (Function0) scanning, (Function0) onFinish,
                        composer, newChanged2);
                return Unit.INSTANCE;
            }
        }
    }
}
