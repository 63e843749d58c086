package app.scan;

import androidx.compose.runtime.MutableState;

import A3.a_2;
import n3.w_2;

/**
 * Callback that writes a fixed boolean into the given state.
 */
public final class StateSetter implements a_2 {
    public final int variant;
    public final MutableState state;

    public StateSetter(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Variants 0 and 1 write false. Any other value writes true.
        switch (this.variant) {
            case 0:
                MutableState $this$set_u24lambda_u240 = this.state;
                $this$set_u24lambda_u240.setValue(false);
                return w_2.a;
            case 1:
                MutableState $this$set_u24lambda_u240$1 = this.state;
                $this$set_u24lambda_u240$1.setValue(false);
                return w_2.a;
            default:
                MutableState $this$set_u24lambda_u240$2 = this.state;
                $this$set_u24lambda_u240$2.setValue(true);
                return w_2.a;
        }
    }
}
