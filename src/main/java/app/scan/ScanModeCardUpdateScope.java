/*
 * Captures the six arguments of one ScanModeCard call so invoke can redraw just that card with the
 * composer it is given. The stored changedFlags, not the incoming value, feed the rerun after
 * updateChangedFlags. The modifier is kept as passed, so the rerun lays out the card the same way.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;


/**
 * Restart block that holds the exact arguments of one ScanModeCard call, including its modifier,
 * so the card can be rerun on its own.
 */
public final class ScanModeCardUpdateScope implements Function2
{
    public final String label;
    public final int mode;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changedFlags;
    
    public ScanModeCardUpdateScope(final String label, final int mode, final boolean enabled, final Function0 onClick, final Modifier modifier, final int changedFlags) {
        super();
        this.label = label;
        this.mode = mode;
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
        // Calls ScanModeCard through MainScreenKt with the saved values in their declared order,
        // followed by the composer and the adjusted flags.
        MainScreenKt.ScanModeCard(this.label, this.mode, this.enabled, this.onClick, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
