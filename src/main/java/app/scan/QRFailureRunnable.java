/*
 * Reports a failed QR image load (index 0) or decode (any other index). If the activity is still
 * alive it clears isScanning, which lets the gallery button open the picker again, and shows a
 * short toast; otherwise it does nothing.
 */
package app.scan;

import android.widget.Toast;

import com.dratara.fuma.manager.QRActivity;

public final class QRFailureRunnable implements Runnable {

    public final int index;
    public final QRActivity activity;
    
    public QRFailureRunnable(final QRActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        switch (index) {
            case 0: {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.isScanning.setValue(false);
                    Toast.makeText(activity, "图片加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.isScanning.setValue(false);
                    Toast.makeText(activity, "解码失败，请重试", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
