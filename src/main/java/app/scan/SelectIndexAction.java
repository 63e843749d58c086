/*
 * Adapts a one-argument callback into a no-argument action that calls it with a fixed value: index
 * 0 passes 0, 1 passes 1 and any other index passes 2, so index 5 still sends 2.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class SelectIndexAction implements Function0 {

    public final int index;
    public final Function1 callback;
    
    public SelectIndexAction(final Function1 callback, final int index) {
        this.index = index;
        this.callback = callback;
    }
    
    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                this.callback.invoke(0);
                return Unit.INSTANCE;
            }
            case 1: {
                this.callback.invoke(1);
                return Unit.INSTANCE;
            }
            default: {
                this.callback.invoke(2);
                return Unit.INSTANCE;
            }
        }
    }
}
