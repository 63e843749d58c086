/*
 * Runs the scanner activity's deferred steps as one Runnable whose variant picks the step.
 * Variants 0, 1 and 2 and the default first null out the field that held them (autoScanTask,
 * delayedTask, scheduledRunnable), so a non-null field means that step is still waiting. Variants
 * 3 and 4 end a failed attempt by clearing decoding and showing a toast. Variant 5 applies 1.5x
 * zoom and chains the default variant 500 ms later on mainHandler.
 */
package app.scan;

import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.dratara.fuma.manager.BQActivity;

import app.tasks.AutoFocusTask;
import control.LensControl;

/**
 * BQActivity timer tasks.
 */
public final class BQActivityTask implements Runnable {
    public final int variant;
    public final BQActivity activity;

    public BQActivityTask(BQActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void run() {
        BQActivity act = activity;
        switch (variant) {
            case 0:
                act.autoScanTask = null;
                // The auto-focus step starts only if auto-scan is still on, no result has been
                // delivered, the activity is not going away and it is at least RESUMED. The
                // compareTo check works because Lifecycle.State is ordered from DESTROYED up to
                // RESUMED. The new AutoFocusTask is kept in pendingTask before it runs.
                if ((Boolean) act.autoScanEnabled.getValue()
                        && !act.resultDelivered.get()
                        && !act.isFinishing()
                        && !act.isDestroyed()
                        && act.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                    (act.pendingTask = new AutoFocusTask(act, 16)).run();
                }
                break;

            case 1:
                act.delayedTask = null;
                // Variants 1 and 2 and the default differ only in which field they clear and in
                // the two flags they pass to takePhoto.
                act.takePhoto(true, false);
                break;

            case 2:
                act.scheduledRunnable = null;
                act.takePhoto(false, false);
                break;

            case 3: {
                // This guard keeps the state write and the toast from reaching an activity that is
                // finishing or destroyed.
                if (!act.isFinishing() && !act.isDestroyed()) {
                    act.decoding.setValue(false);
                    Toast.makeText(act, "\u56fe\u7247\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 4: {
                if (!act.isFinishing() && !act.isDestroyed()) {
                    act.decoding.setValue(false);
                    Toast.makeText(act, "\u89e3\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u626b\u7801", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 5:
                if (!act.isFinishing() && !act.isDestroyed()) {
                    LensControl cameraController = act.cameraControl;
                    if (cameraController != null) {
                        cameraController.setZoomRatio(1.5f);
                    }
                    // The follow-up capture replaces scheduledRunnable. It is variant 6 and runs
                    // the default branch, which calls takePhoto(false, true) and clears the field
                    // again.
                    act.scheduledRunnable = new BQActivityTask(act, 6);
                    act.mainHandler.postDelayed(act.scheduledRunnable, 500L);
                }
                break;

            default:
                act.scheduledRunnable = null;
                act.takePhoto(false, true);
                break;
        }
    }
}
