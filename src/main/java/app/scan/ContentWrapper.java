package app.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import A3.a_2;
import A3.c_2;
import A3.e_2;
import A3.f_2;
import A3.g_2;
import n3.d_2;
import n3.w_2;

/**
 * Restart lambda that calls a scan screen again with the arguments captured from its last call.
 */
public final class ContentWrapper implements e_2 {
    public final int variant;
    public final boolean enabled;
    public final boolean secondaryEnabled;
    public final a_2 onFirstAction;
    public final a_2 onSecondAction;
    public final a_2 onThirdAction;
    public final a_2 onFourthAction;
    public final a_2 onFifthAction;
    public final d_2 scanLogState;
    public final c_2 onSixthAction;
    public final int updateFlags;

    public ContentWrapper(boolean enabled, boolean secondaryEnabled, a_2 onFirstAction, a_2 onSecondAction, a_2 onThirdAction, a_2 onFourthAction, a_2 onFifthAction, d_2 scanLogState, c_2 onSixthAction, int updateFlags, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.secondaryEnabled = secondaryEnabled;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.onFourthAction = onFourthAction;
        this.onFifthAction = onFifthAction;
        this.scanLogState = scanLogState;
        this.onSixthAction = onSixthAction;
        this.updateFlags = updateFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Variant 0 calls qrScanScreen again. Any other value calls ScanScreen.
        switch (this.variant) {
            case 0:
                Composer it = (Composer) p1;
                ((Integer) p2).intValue();
                int $changed$iv = this.updateFlags;
                // Setting bit 0 forces the repeated call to recompose instead of skipping.
                // updateChangedFlags then adjusts the stored flags for this new call.
                int $changed = RecomposeScopeImplKt.updateChangedFlags($changed$iv | 1);
                boolean enabled = this.enabled;
                boolean secondaryEnabled = this.secondaryEnabled;
                a_2 onFirstAction = this.onFirstAction;
                a_2 onSecondAction = this.onSecondAction;
                a_2 onThirdAction = this.onThirdAction;
                a_2 onFourthAction = this.onFourthAction;
                a_2 onFifthAction = this.onFifthAction;
                // scanLogState is stored as d_2 and cast to the type qrScanScreen takes. An object
                // of the wrong type throws ClassCastException only at recomposition.
                g_2 scanLogState = (g_2) this.scanLogState;
                c_2 onSixthAction = this.onSixthAction;
                ScanScreenKt2.qrScanScreen(enabled, secondaryEnabled, onFirstAction, onSecondAction, onThirdAction, onFourthAction, onFifthAction, scanLogState, onSixthAction, it, $changed);
                return w_2.a;
            default:
                Composer it2 = (Composer) p1;
                ((Integer) p2).intValue();
                int $changed$iv2 = this.updateFlags;
                int $changed2 = RecomposeScopeImplKt.updateChangedFlags($changed$iv2 | 1);
                boolean enabled2 = this.enabled;
                boolean secondaryEnabled2 = this.secondaryEnabled;
                a_2 onFirstAction2 = this.onFirstAction;
                a_2 onSecondAction2 = this.onSecondAction;
                a_2 onThirdAction2 = this.onThirdAction;
                a_2 onFourthAction2 = this.onFourthAction;
                a_2 onFifthAction2 = this.onFifthAction;
                // Same cast rule, but with the type ScanScreen takes. One stored field serves both
                // variants.
                f_2 scanLogState2 = (f_2) this.scanLogState;
                c_2 onSixthAction2 = this.onSixthAction;
                ScanScreenKt.ScanScreen(enabled2, secondaryEnabled2, onFirstAction2, onSecondAction2, onThirdAction2, onFourthAction2, onFifthAction2, scanLogState2, onSixthAction2, it2, $changed2);
                return w_2.a;
        }
    }
}
