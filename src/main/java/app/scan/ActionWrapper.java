package app.scan;

import A3.a_2;
import n3.w_2;

/**
 * Forwards to a wrapped callback. The variant only selects a branch.
 */
public final class ActionWrapper implements a_2 {
    public final int variant;
    public final a_2 action;

    public ActionWrapper(int variant, a_2 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Every branch, including default, invokes the same action once and does nothing else.
        // Values outside 0 to 7 forward too. A null action throws on invoke.
        switch (this.variant) {
            case 0:
                a_2 actionCallback = this.action;
                final a_2 onFirstAction = actionCallback;
                onFirstAction.invoke();
                return w_2.a;
            case 1:
                a_2 actionCallback2 = this.action;
                final a_2 onSecondAction = actionCallback2;
                onSecondAction.invoke();
                return w_2.a;
            case 2:
                a_2 actionCallback3 = this.action;
                final a_2 onThirdAction = actionCallback3;
                onThirdAction.invoke();
                return w_2.a;
            case 3:
                a_2 actionCallback4 = this.action;
                final a_2 onFourthAction = actionCallback4;
                onFourthAction.invoke();
                return w_2.a;
            case 4:
                a_2 actionCallback5 = this.action;
                final a_2 onFifthAction = actionCallback5;
                onFifthAction.invoke();
                return w_2.a;
            case 5:
                a_2 actionCallback6 = this.action;
                final a_2 onFirstAction2 = actionCallback6;
                onFirstAction2.invoke();
                return w_2.a;
            case 6:
                a_2 actionCallback7 = this.action;
                final a_2 onSecondAction2 = actionCallback7;
                onSecondAction2.invoke();
                return w_2.a;
            case 7:
                a_2 actionCallback8 = this.action;
                final a_2 onThirdAction2 = actionCallback8;
                onThirdAction2.invoke();
                return w_2.a;
            default:
                a_2 actionCallback9 = this.action;
                final a_2 onFourthAction2 = actionCallback9;
                onFourthAction2.invoke();
                return w_2.a;
        }
    }
}
