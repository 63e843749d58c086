/*
 * Supplies the QR screen's two button callbacks: index 0 closes the activity and any other index
 * opens the system picker for images only, logging the tap first. The picker is skipped while
 * isScanning is true, so a gallery pick cannot start during a scan already in progress.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.util.Log;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.activity.result.contract.ActivityResultContracts;
import com.dratara.fuma.manager.QRActivity;

public final class QRActionHandler implements Function0 {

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
                return Unit.INSTANCE;
            }
            default: {
                if (!(boolean)activity.isScanning.getValue()) {
                    Log.i("QRActivity", "[\u76f8\u518c] \u70b9\u51fb\u76f8\u518c\u8bc6\u522b");
                    final PickVisualMediaRequest req = PickVisualMediaRequestKt.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
                    activity.galleryLauncher.launch(req);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
