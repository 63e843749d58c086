/*
 * Forwards a failed capture or decode to the activity's handleDecodeFailure and passes along
 * whether it came from auto scan. Indices 0 and 1 send one message; any other index sends a
 * different one.
 */
package app.scan;

import com.dratara.fuma.manager.FumaActivity;

public final class FumaFailureNotifier implements Runnable {

    public final int index;
    public final FumaActivity activity;
    public final boolean autoScan;
    
    public FumaFailureNotifier(final FumaActivity activity, final boolean autoScan, final int index) {
        this.index = index;
        this.activity = activity;
        this.autoScan = autoScan;
    }
    
    @Override
    public final void run() {
        switch (index) {
            case 0: {
                activity.handleDecodeFailure("拍照失败，请重试", autoScan);
                return;
            }
            case 1: {
                activity.handleDecodeFailure("拍照失败，请重试", autoScan);
                return;
            }
            default: {
                activity.handleDecodeFailure("解码失败，请重新扫码", autoScan);
                return;
            }
        }
    }
}
