/*
 * Provides the scan screen's button callbacks as one Function0 whose index picks the action: 0
 * switches between auto and manual scan, 1 toggles the torch, 2 takes a manual photo, 3 opens the
 * image picker, and any other index closes the activity. Each branch reads and writes the
 * activity's shared state (mode, decoding flag, torch, zoom, timers) and hands delayed work to
 * FumaDelayedTask on the activity's main handler.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.activity.result.contract.ActivityResultContracts;
import com.brisalio.encoding.BinaryDecoder2;
import com.dratara.fuma.manager.FumaActivity;

public final class FumaActionHandler implements Function0 {

    /**
     * Selects the branch in invoke; the scanner screen creates one instance for each index from 0
     * to 4.
     */
    public final int index;
    public final FumaActivity activity;
    
    public FumaActionHandler(final FumaActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }
    
    @Override
    public final Object invoke() {
        switch (index) {
            case 0: {
                final FumaActivity activity = this.activity;
                // The old mode is read before it is flipped, so the rest of the branch acts on the
                // transition: false here means auto scan is being turned on.
                final boolean wasAutoScanEnabled = (boolean)activity.autoScanEnabled.getValue();
                activity.autoScanEnabled.setValue(Boolean.valueOf(!wasAutoScanEnabled));
                // The decoding flag and retry time are reset on every switch, so the new mode does
                // not start with a busy flag or a pending retry delay.
                activity.decoding.setValue(Boolean.valueOf(false));
                activity.lastRetryTime = 0L;
                if (!wasAutoScanEnabled) {
                    activity.startAutoScan();
                }
                else {
                    // Leaving auto mode cancels scheduled work, clears zoomApplied and returns the
                    // zoom to 1.0.
                    activity.cancelScheduledTasks();
                    activity.zoomApplied = false;
                    // A failure while resetting zoom is only logged, so the toggle and its toast
                    // still complete.
                    try {
                        if (activity.cameraControl != null) {
                            activity.cameraControl.setZoomRatio(1.0f);
                        }
                    }
                    catch (Exception cameraExc) {
                        Log.w("FumaActivity", "resetZoom error", cameraExc);
                    }
                }
                Toast.makeText(activity, (!wasAutoScanEnabled ? "\u5df2\u5207\u6362\u81f3\u81ea\u52a8\u626b\u7801" : "\u5df2\u5207\u6362\u81f3\u624b\u52a8\u626b\u7801"), Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
            case 1: {
                final FumaActivity activity = this.activity;
                // The stored torch flag flips whether or not a camera control exists; the hardware
                // is told only when one is present.
                activity.torchEnabled.setValue(!(boolean)activity.torchEnabled.getValue());
                if (activity.cameraControl != null) {
                    activity.cameraControl.enableTorch((boolean)activity.torchEnabled.getValue());
                    Toast.makeText(activity, ((boolean)activity.torchEnabled.getValue() ? "\u95ea\u5149\u706f\u5df2\u5f00\u542f" : "\u95ea\u5149\u706f\u5df2\u5173\u95ed"), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(activity, "\u95ea\u5149\u706f\u529f\u80fd\u6682\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                final FumaActivity activity = this.activity;
                // Taps are ignored while a decode is running.
                if (!(boolean)activity.decoding.getValue()) {
                    final long currentTimeMillis = System.currentTimeMillis();
                    // Taps within 1000 ms of the last accepted tap are logged and dropped: with
                    // lastScanTime 5000, a tap at 5800 gives 800 < 1000 and is ignored, while a
                    // tap at 6000 is accepted.
                    if (currentTimeMillis - activity.lastScanTime < 1000L) {
                        Log.d("FumaActivity", "[\u624b\u52a8] \u5ffd\u7565\u70b9\u51fb\uff1a\u62cd\u7167\u51b7\u5374\u671f\u5185");
                    }
                    else {
                        // The time is recorded before the native-library check, so a tap that
                        // fails that check still starts a new cooldown.
                        activity.lastScanTime = currentTimeMillis;
                        if (!BinaryDecoder2.isJniAvailable()) {
                            Log.e("FumaActivity", "[\u624b\u52a8] \u672c\u5730\u798f\u7801\u89e3\u7801\u5e93(libBocodeDecoderJNI)\u4e0d\u53ef\u7528\uff0c\u65e0\u6cd5\u89e3\u7801");
                            Toast.makeText(activity, "\u798f\u7801\u89e3\u7801\u5e93\u672a\u52a0\u8f7d", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // decoding is set before the delayed capture, so further capture taps
                            // and the picker are refused while it stays true.
                            activity.decoding.setValue(Boolean.valueOf(true));
                            Toast.makeText(activity, "\u62cd\u7167\u4e2d...", Toast.LENGTH_SHORT).show();
                            Log.i("FumaActivity", "[\u624b\u52a8] \u89e6\u53d1\u62cd\u7167\uff1a\u5bf9\u7126+\u653e\u5927(1.5x)\uff0c800ms \u7a33\u5b9a\u540e\u62cd\u6444");
                            // Focus and 1.5x zoom are requested first; the capture is posted 800
                            // ms later as FumaDelayedTask index 2, which clears scheduledRunnable
                            // and calls takePhoto(false, false).
                            activity.triggerCenterFocus();
                            if (activity.cameraControl != null) {
                                activity.cameraControl.setZoomRatio(1.5f);
                            }
                            activity.zoomApplied = false;
                            activity.scheduledRunnable = new FumaDelayedTask(activity, 2);
                            activity.mainHandler.postDelayed(activity.scheduledRunnable, 800L);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                final FumaActivity activity = this.activity;
                if (!(boolean)activity.decoding.getValue()) {
                    // The picker is opened only while no decode runs, and it offers images only.
                    final PickVisualMediaRequest req = PickVisualMediaRequestKt.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
                    activity.galleryLauncher.launch(req);
                }
                return Unit.INSTANCE;
            }
            default: {
                this.activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
