/*
 * Handles the scanner activity's button clicks through one Function0 whose integer variant picks
 * the action: toggle auto-scan, toggle the torch, take a manual photo, open the image picker, or
 * finish the activity for any other value. Each branch reads and writes the activity's public
 * state directly, such as decoding, autoScanEnabled, torchEnabled, lastScanTime and
 * scheduledRunnable, and returns Unit.INSTANCE as the Kotlin function type requires. The
 * manual-photo branch only prepares focus and zoom. It then posts BQActivityTask variant 2 on the
 * main handler, so the capture itself happens later.
 */
package app.scan;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.PickVisualMediaRequestKt;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.runtime.MutableState;

import com.dratara.fuma.manager.BQActivity;

/**
 * BQActivity button click handlers.
 */
public final class BQActivityAction implements Function0 {
    /**
     * Selects the branch in invoke. Variants 0 to 3 each have their own action, and every other
     * value, negative ones included, finishes the activity.
     */
    public final int variant;
    public final BQActivity activity;

    public BQActivityAction(BQActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        BQActivity act = activity;
        switch (variant) {
            case 0: {
                // Toggles auto-scan. Clearing decoding and zeroing lastRetryTime lets the new
                // mode start without waiting on an earlier attempt. Switching to manual also
                // cancels pending tasks and resets zoom.
                boolean newState = !(Boolean) act.autoScanEnabled.getValue();
                act.autoScanEnabled.setValue(newState);
                act.decoding.setValue(false);
                act.lastRetryTime = 0L;
                if (newState) {
                    act.startAutoScan();
                } else {
                    act.cancelScheduledTasks();
                    act.resetZoom();
                }
                String msg = newState
                        ? "\u5df2\u5207\u6362\u81f3\u81ea\u52a8\u626b\u7801"
                        : "\u5df2\u5207\u6362\u81f3\u624b\u52a8\u626b\u7801";
                Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }

            case 1: {
                // The flag is flipped first, and its new value is what goes to
                // cameraControl.enableTorch.
                MutableState flashState = act.torchEnabled;
                flashState.setValue(!(Boolean) flashState.getValue());
                boolean on = (Boolean) flashState.getValue();
                // When cameraControl is null the torch flag has still been flipped above, but no
                // torch call is made and only the unavailable message is shown.
                if (act.cameraControl != null) {
                    act.cameraControl.enableTorch(on);
                    Toast.makeText(act,
                            on ? "\u95ea\u5149\u706f\u5df2\u5f00\u542f" : "\u95ea\u5149\u706f\u5df2\u5173\u95ed",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, "\u95ea\u5149\u706f\u529f\u80fd\u6682\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
                }
                return Unit.INSTANCE;
            }

            case 2: {
                // Clicks are ignored while decoding is true. This branch sets it to true below,
                // and in the shown code it is cleared by the auto-scan toggle and by
                // BQActivityTask variants 3 and 4.
                if (!(Boolean) act.decoding.getValue()) {
                    long now = System.currentTimeMillis();
                    // One-second debounce: with lastScanTime at 10000 and a click at 10600, 600 <
                    // 1000, so the click is only logged. A click at 11000 proceeds. lastScanTime
                    // is updated only when a capture actually starts.
                    if (now - act.lastScanTime < 1000L) {
                        Log.d("BQActivity", "[手动] 忽略点击：拍照冷却期内");
                    } else {
                        act.lastScanTime = now;
                        // Setting decoding here also keeps the gallery button inactive until the
                        // flag is cleared.
                        act.decoding.setValue(true);
                        Toast.makeText(act, "\u62cd\u7167\u4e2d...", Toast.LENGTH_SHORT).show();
                        Log.i("BQActivity", "[手动] 触发拍照：对焦+放大(1.5x)，800ms 稳定后拍摄");
                        act.triggerCenterFocus();
                        if (act.cameraControl != null) {
                            // Zoom is applied at once, while the capture waits 800 ms so that
                            // focus and zoom can settle first.
                            act.cameraControl.setZoomRatio(1.5f);
                        }
                        act.zoomApplied = false;
                        // The runnable is stored in scheduledRunnable before it is posted.
                        // BQActivityTask variant 2 clears that field when it runs, so a non-null
                        // value means a capture is still pending.
                        act.scheduledRunnable = new BQActivityTask(act, 2);
                        act.mainHandler.postDelayed(act.scheduledRunnable, 800L);
                    }
                }
                return Unit.INSTANCE;
            }

            case 3: {
                if (!(Boolean) act.decoding.getValue()) {
                    // Builds an images-only request and launches it through the activity's
                    // registered galleryLauncher. The picked image is handled by that launcher's
                    // callback, not here.
                    PickVisualMediaRequest req = PickVisualMediaRequestKt.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
                    act.galleryLauncher.launch(req);
                }
                return Unit.INSTANCE;
            }

            default: {
                act.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
