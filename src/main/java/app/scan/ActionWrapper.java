/*
 * Wraps a stored Function0 and tags it with an integer variant, so it can be passed wherever a
 * Function0 is expected. Calling invoke runs the wrapped action once and returns Unit. Each of the
 * nine switch branches does exactly that, including the default branch taken by any variant
 * outside 0 to 7, so the variant never changes the outcome.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ActionWrapper implements Function0 {
    /**
     * Selects a switch branch in invoke; any value is accepted, including negative values and
     * values above 7.
     */
    public final int variant;
    /**
     * The callback run on every invoke; a null here throws NullPointerException when invoke is
     * called, not at construction.
     */
    public final Function0 action;

    public ActionWrapper(int variant, Function0 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Every branch copies the field into a local and calls it, so exceptions from the action
        // reach the caller unchanged.
        switch (this.variant) {
            case 0:
                Function0 actionCallback = this.action;
                final Function0 onFirstAction = actionCallback;
                onFirstAction.invoke();
                return Unit.INSTANCE;
            case 1:
                Function0 actionCallback2 = this.action;
                final Function0 onSecondAction = actionCallback2;
                onSecondAction.invoke();
                return Unit.INSTANCE;
            case 2:
                Function0 actionCallback3 = this.action;
                final Function0 onThirdAction = actionCallback3;
                onThirdAction.invoke();
                return Unit.INSTANCE;
            case 3:
                Function0 actionCallback4 = this.action;
                final Function0 onFourthAction = actionCallback4;
                onFourthAction.invoke();
                return Unit.INSTANCE;
            case 4:
                Function0 actionCallback5 = this.action;
                final Function0 onFifthAction = actionCallback5;
                onFifthAction.invoke();
                return Unit.INSTANCE;
            case 5:
                Function0 actionCallback6 = this.action;
                final Function0 onFirstAction2 = actionCallback6;
                onFirstAction2.invoke();
                return Unit.INSTANCE;
            case 6:
                Function0 actionCallback7 = this.action;
                final Function0 onSecondAction2 = actionCallback7;
                onSecondAction2.invoke();
                return Unit.INSTANCE;
            case 7:
                Function0 actionCallback8 = this.action;
                final Function0 onThirdAction2 = actionCallback8;
                onThirdAction2.invoke();
                return Unit.INSTANCE;
            default:
                Function0 actionCallback9 = this.action;
                final Function0 onFourthAction2 = actionCallback9;
                onFourthAction2.invoke();
                return Unit.INSTANCE;
        }
    }
}
