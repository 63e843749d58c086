/*
 * Stores the arguments of one MainScreen call so the composition runtime can call invoke with a
 * fresh composer when that scope needs recomposing. The fields are final and set once in the
 * constructor, so a rerun always uses the values from the call that created this block.
 */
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
public final class MainScreenUpdateScope implements Function2
{
    public final String versionName;
    public final int counter;
    public final Function1 onSelect;
    public final Function0 onClick;
    public final int changedFlags;
    
    public MainScreenUpdateScope(final String versionName, final int counter, final Function1 onSelect, final Function0 onClick, final int changedFlags) {
        super();
        this.versionName = versionName;
        this.counter = counter;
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
        MainScreenKt.MainScreen(this.versionName, this.counter, this.onSelect, this.onClick, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
