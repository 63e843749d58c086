/*
 * Holds the four arguments of one qrScreen call and replays that call when it is invoked with a
 * Composer, ignoring the second argument. The stored changed value has bit 1 ORed in and goes
 * through RecomposeScopeImplKt.updateChangedFlags first. The callbacks and the scanning flag are
 * passed exactly as they were given to the constructor.
 */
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
    public final Function0 onClose;
    public final Function1 onResult;
    public final Function0 onPickImage;
    public final int changed;

    public ScanContentRecomposer(AtomicBoolean scanning, Function0 onClose,
                                 Function1 onResult,
                                 Function0 onPickImage, int changed) {
        this.scanning = scanning;
        this.onClose = onClose;
        this.onResult = onResult;
        this.onPickImage = onPickImage;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int newChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        QrScreenKt.qrScreen(scanning, onClose, onResult, onPickImage, composer, newChanged);
        return Unit.INSTANCE;
    }
}
