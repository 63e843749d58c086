/*
 * Sets a Compose MutableState to a fixed boolean when invoked: variants 0 and 1 store false, and
 * any other variant stores true.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;


public final class StateSetter implements Function0 {
    public final int variant;
    /**
     * Written on every invoke; the write goes through the snapshot system, so composables that
     * read this state recompose.
     */
    public final MutableState state;

    public StateSetter(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Repeated calls keep writing the same value, so invoke has the same effect each time for
        // a given variant.
        switch (this.variant) {
            case 0:
                MutableState $this$set_u24lambda_u240 = this.state;
                $this$set_u24lambda_u240.setValue(false);
                return Unit.INSTANCE;
            case 1:
                MutableState $this$set_u24lambda_u240$1 = this.state;
                $this$set_u24lambda_u240$1.setValue(false);
                return Unit.INSTANCE;
            default:
                MutableState $this$set_u24lambda_u240$2 = this.state;
                $this$set_u24lambda_u240$2.setValue(true);
                return Unit.INSTANCE;
        }
    }
}
