package app.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.callbacks.ActionCallback;
import app.callbacks.ComposableFunction2;
import app.callbacks.ComposableSlot;
import app.common.UnitValue;

/**
 * Restart block that holds the exact arguments of one MainScreen call, so that call can be rerun
 * alone when its scope is invalidated.
 */
public final class ScanBarUpdateScope implements ComposableFunction2
{
    public final String label;
    public final int variant;
    public final ComposableSlot onSelect;
    public final ActionCallback onClick;
    public final int changedFlags;
    
    public ScanBarUpdateScope(final String label, final int variant, final ComposableSlot onSelect, final ActionCallback onClick, final int changedFlags) {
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
        return UnitValue.INSTANCE;
    }
}
