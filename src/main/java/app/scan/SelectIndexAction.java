package app.scan;

import app.callbacks.ActionCallback;
import app.callbacks.ComposableSlot;
import app.common.UnitValue;

/**
 * Binds a fixed choice to a click. Indexes 0 and 1 pass themselves, and any other value passes 2,
 * so the callback only ever receives 0, 1 or 2.
 */
public final class SelectIndexAction implements ActionCallback {

    public final int index;
    public final ComposableSlot callback;
    
    public SelectIndexAction(final ComposableSlot callback, final int index) {
        this.index = index;
        this.callback = callback;
    }
    
    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                this.callback.invoke(0);
                return UnitValue.INSTANCE;
            }
            case 1: {
                this.callback.invoke(1);
                return UnitValue.INSTANCE;
            }
            default: {
                this.callback.invoke(2);
                return UnitValue.INSTANCE;
            }
        }
    }
}
