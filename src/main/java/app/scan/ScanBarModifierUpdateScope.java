package app.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.callbacks.ActionCallback;
import app.callbacks.ComposableFunction2;
import app.common.UnitValue;

/**
 * Restart block that holds the exact arguments of one ScanModeCard call, including its modifier,
 * so the card can be rerun on its own.
 */
public final class ScanBarModifierUpdateScope implements ComposableFunction2
{
    public final String label;
    public final int variant;
    public final boolean enabled;
    public final ActionCallback onClick;
    public final Modifier modifier;
    public final int changedFlags;
    
    public ScanBarModifierUpdateScope(final String label, final int variant, final boolean enabled, final ActionCallback onClick, final Modifier modifier, final int changedFlags) {
        super();
        this.label = label;
        this.variant = variant;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }
    
    public final Object invoke(final Object composerArg, final Object changedArg) {
        ((Integer)changedArg).intValue();
        final Composer composer = (Composer)composerArg;
        // The 0x1 bit forces recomposition on restart, and the remaining saved flags are adjusted
        // by updateChangedFlags.
        final int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
        MainScreenKt.ScanModeCard(this.label, this.variant, this.enabled, this.onClick, this.modifier, composer, updatedFlags);
        return UnitValue.INSTANCE;
    }
}
