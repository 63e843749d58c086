/*
 * Restart lambda for two composables that take a label and a second argument: index 0 reruns
 * PrivacySection with a String header, and any other index reruns WelcomeScreen with a Function0
 * header. Both branches OR bit 1 into the saved flags before updateChangedFlags, so the rerun is
 * forced.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;


/**
 * header is typed Object because index 0 needs a String and any other index needs an
 * Function0. Creating one with the wrong type fails with ClassCastException only when the
 * restart runs.
 */
public final class TextUpdateScope implements Function2
{
    public final int index;
    public final String label;
    public final Object header;
    /**
     * Captured from the first call and reused on every restart; the changed argument given to
     * invoke plays no part in the flags.
     */
    public final int changedFlags;
    
    public TextUpdateScope(final Object header, final int changedFlags, final int index, final String label) {
        super();
        this.index = index;
        this.label = label;
        this.header = header;
        this.changedFlags = changedFlags;
    }
    
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final int index = this.index;
        ((Integer)changedArg).intValue();
        final Composer composer = (Composer)composerArg;
        switch (index) {
            case 0: {
                final int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
                PrivacyPolicyScreenKt.PrivacySection(this.label, (String)this.header, composer, updatedFlags);
                break;
            }
            default: {
                final int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
                WelcomeScreenKt.WelcomeScreen(this.label, (Function0)this.header, composer, updatedFlags2);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
