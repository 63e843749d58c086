package app.scan;

import android.util.Log;

import app.callbacks.ActionCallback;
import app.common.UnitValue;
import app.request.ScanRequest;
import app.request.ScanRequestFactory;
import com.dratara.fuma.manager.QRActivity;

/**
 * index 0 closes the activity. Any other value opens the image picker.
 */
public final class QRActionHandler implements ActionCallback {

    public final int index;
    public final QRActivity activity;
    
    public QRActionHandler(final QRActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }
    
    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                activity.finish();
                return UnitValue.INSTANCE;
            }
            default: {
                // The picker is ignored while isScanning is true. QRFailureRunnable sets it back
                // to false on failure.
                if (!(boolean)activity.isScanning.getValue()) {
                    Log.i("QRActivity", "[\u76f8\u518c] \u70b9\u51fb\u76f8\u518c\u8bc6\u522b");
                    final ScanRequest req = ScanRequestFactory.create();
                    activity.launcher.launch(req);
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
