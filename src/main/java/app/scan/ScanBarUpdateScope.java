package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;


/**
 * Restart block that holds the exact arguments of one MainScreen call, so that call can be rerun
 * alone when its scope is invalidated.
 */
public final class ScanBarUpdateScope implements Function2
{
    public final String label;
    public final int variant;
    public final Function1 onSelect;
    public final Function0 onClick;
    public final int changedFlags;
    
    public ScanBarUpdateScope(final String label, final int variant, final Function1 onSelect, final Function0 onClick, final int changedFlags) {
        super();
        this.label = label;
        this.variant = variant;
        this.onSelect = onSelect;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }
    
    public final Object invoke(final Object composerArg, final Object changedArg) {
        ((Integer)changedArg).intValue();
        final Composer composer = (Composer)composerArg;
        // OR-ing in 0x1 forces the rerun to recompose instead of skipping. updateChangedFlags
        // adjusts the stored flags for a restart.
        final int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
        MainScreenKt.MainScreen(this.label, this.variant, this.onSelect, this.onClick, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
