/*
 * Gates a callback on a consent flag held in Compose state, and shows a short Toast instead of
 * running the callback when consent is missing.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;


public final class PrivacyGuardedAction implements Function0 {
    /**
     * Read on every invoke, so consent given later takes effect without rebuilding this object; it
     * must hold a non-null Boolean.
     */
    public final MutableState agreed;
    public final Function0 action;
    /**
     * Used only to show the Toast.
     */
    public final Context context;

    public PrivacyGuardedAction(MutableState agreed, Function0 action, Context context) {
        this.agreed = agreed;
        this.action = action;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Runs the action only once the privacy policy has been accepted
        MutableState state$iv$iv = this.agreed;
        if (((Boolean) state$iv$iv.getValue()).booleanValue()) {
            this.action.invoke();
        } else {
            Context context = this.context;
            // The action is dropped, not queued.
            Toast.makeText(context, "请先同意隐私政策", Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
