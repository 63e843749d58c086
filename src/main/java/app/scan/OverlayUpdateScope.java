/*
 * Restart lambda for three composables that take only the composer: index 0 reruns
 * PrivacyPolicyScreen, 1 reruns ScanLogScreen and any other index reruns scanLineAnimation. Each
 * branch ORs bit 1 into the saved flags before updateChangedFlags, so saved flags 0 become 1 and
 * the rerun is forced.
 */
package app.scan;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.scanner.ScanLineAnimationKt;

public final class OverlayUpdateScope implements Function2
{
    public final int index;
    /**
     * Flags captured from the original call; every restart reuses them instead of the changed
     * argument passed to invoke.
     */
    public final int changedFlags;
    
    public OverlayUpdateScope(final int changedFlags, final int index) {
        super();
        this.index = index;
        this.changedFlags = changedFlags;
    }
    
    public final Object invoke(final Object composerArg, final Object changedArg) {
        final int index = this.index;
        ((Integer)changedArg).intValue();
        final Composer composer = (Composer)composerArg;
        switch (index) {
            case 0: {
                final int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
                PrivacyPolicyScreenKt.PrivacyPolicyScreen(composer, updatedFlags);
                break;
            }
            case 1: {
                final int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
                ScanLogScreenKt.ScanLogScreen(composer, updatedFlags2);
                break;
            }
            default: {
                final int updatedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
                ScanLineAnimationKt.scanLineAnimation(composer, updatedFlags3);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
