/*
 * Stores every argument of a scan screen call together with the caller's change flags, so invoking
 * it with a Composer repeats that call. Variant 0 calls BQScanScreenKt.bqScanScreen and needs
 * onBind to be a Function4. Any other variant calls ScanScreenKt.ScanScreen and needs onBind to be
 * a Function3. The second argument of invoke is unboxed but unused, since the flags always come
 * from updateFlags.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.Unit;
import kotlin.Function;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;


public final class ContentWrapper implements Function2 {
    public final int variant;
    public final boolean enabled;
    public final boolean secondaryEnabled;
    public final Function0 onFirstAction;
    public final Function0 onSecondAction;
    public final Function0 onThirdAction;
    public final Function0 onFourthAction;
    public final Function0 onFifthAction;
    /**
     * Typed as kotlin.Function so that one field can hold either callback arity; the variant
     * decides which cast runs.
     */
    public final Function onBind;
    public final Function1 onExecutor;
    /**
     * Change flags recorded at construction and reused on every invoke in place of the value
     * passed in.
     */
    public final int updateFlags;

    /**
     * The arguments follow the screen's parameter order, with variant last; nothing is checked
     * here, so a wrong onBind type only shows up when invoke runs.
     */
    public ContentWrapper(boolean enabled, boolean secondaryEnabled, Function0 onFirstAction, Function0 onSecondAction, Function0 onThirdAction, Function0 onFourthAction, Function0 onFifthAction, Function onBind, Function1 onExecutor, int updateFlags, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.secondaryEnabled = secondaryEnabled;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.onFourthAction = onFourthAction;
        this.onFifthAction = onFifthAction;
        this.onBind = onBind;
        this.onExecutor = onExecutor;
        this.updateFlags = updateFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Variant 0 calls bqScanScreen again. Any other value calls ScanScreen.
        switch (this.variant) {
            case 0:
                // The second argument is then cast to Integer rather than Number, so a non-Integer
                // value throws ClassCastException even though the result is dropped.
                Composer it = (Composer) p1;
                ((Integer) p2).intValue();
                int $changed$iv = this.updateFlags;
                // Bit 0 is set on the stored flags before updateChangedFlags; with updateFlags 0,
                // the screen receives updateChangedFlags(1).
                int $changed = RecomposeScopeImplKt.updateChangedFlags($changed$iv | 1);
                boolean enabled = this.enabled;
                boolean secondaryEnabled = this.secondaryEnabled;
                Function0 onFirstAction = this.onFirstAction;
                Function0 onSecondAction = this.onSecondAction;
                Function0 onThirdAction = this.onThirdAction;
                Function0 onFourthAction = this.onFourthAction;
                Function0 onFifthAction = this.onFifthAction;
                // onBind is stored as Function and cast to the type bqScanScreen takes. An object
                // of the wrong type throws ClassCastException only at recomposition.
                Function4 onBind = (Function4) this.onBind;
                Function1 onExecutor = this.onExecutor;
                BQScanScreenKt.bqScanScreen(enabled, secondaryEnabled, onFirstAction, onSecondAction, onThirdAction, onFourthAction, onFifthAction, onBind, onExecutor, it, $changed);
                return Unit.INSTANCE;
            default:
                Composer it2 = (Composer) p1;
                ((Integer) p2).intValue();
                int $changed$iv2 = this.updateFlags;
                int $changed2 = RecomposeScopeImplKt.updateChangedFlags($changed$iv2 | 1);
                boolean enabled2 = this.enabled;
                boolean secondaryEnabled2 = this.secondaryEnabled;
                Function0 onFirstAction2 = this.onFirstAction;
                Function0 onSecondAction2 = this.onSecondAction;
                Function0 onThirdAction2 = this.onThirdAction;
                Function0 onFourthAction2 = this.onFourthAction;
                Function0 onFifthAction2 = this.onFifthAction;
                // Function3 cast for ScanScreen; a Function4 stored in onBind fails at this line.
                Function3 onBind2 = (Function3) this.onBind;
                Function1 onExecutor2 = this.onExecutor;
                // Same argument order as the variant 0 call, so both screens receive the fields in
                // the same positions.
                ScanScreenKt.ScanScreen(enabled2, secondaryEnabled2, onFirstAction2, onSecondAction2, onThirdAction2, onFourthAction2, onFifthAction2, onBind2, onExecutor2, it2, $changed2);
                return Unit.INSTANCE;
        }
    }
}
