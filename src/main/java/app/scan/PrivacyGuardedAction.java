package app.scan;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import A3.a_2;
import n3.w_2;

/**
 * Gates an action behind a boolean consent state.
 */
public final class PrivacyGuardedAction implements a_2 {
    public final MutableState agreed;
    public final a_2 action;
    public final Context context;

    public PrivacyGuardedAction(MutableState agreed, a_2 action, Context context) {
        this.agreed = agreed;
        this.action = action;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Runs the action only once the privacy policy has been accepted
        MutableState state$iv$iv = this.agreed;
        // The state is read on each call, so consent given after construction takes effect at
        // once. A non-Boolean value throws here.
        if (((Boolean) state$iv$iv.getValue()).booleanValue()) {
            this.action.invoke();
        } else {
            Context context = this.context;
            // Duration 0 is a short toast. The action is dropped, not queued.
            Toast.makeText(context, "请先同意隐私政策", 0).show();
        }
        return w_2.a;
    }
}
