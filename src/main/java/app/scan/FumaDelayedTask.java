/*
 * Runs the scan screen's timed steps on the activity's main handler, with index choosing the step:
 * starting an auto-focus pass, firing an auto or manual capture, reporting a load or decode
 * failure, or a two-stage capture that zooms to 1.5x and shoots 500 ms later. Capture steps clear
 * the activity field that held them before calling takePhoto, and steps that touch the UI do
 * nothing once the activity is finishing or destroyed.
 */
package app.scan;

import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import app.tasks.AutoFocusTask;
import com.dratara.fuma.manager.FumaActivity;

public final class FumaDelayedTask implements Runnable {

    public final int index;
    public final FumaActivity activity;
    
    public FumaDelayedTask(final FumaActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        switch (index) {
            case 0: {
                // Runs only while auto scan is on, no result was delivered and the activity is resumed
                if (!((Boolean) activity.autoScanEnabled.getValue()) || activity.resultDelivered.get() || activity.isFinishing() || activity.isDestroyed() || !(activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0)) {
                    return;
                }
                // The focus task is stored in pendingTask and then run at once on this thread.
                activity.pendingTask = new AutoFocusTask(activity, 17);
                activity.pendingTask.run();
                return;
            }
            case 1: {
                activity.autoScanTask = null;
                activity.takePhoto(true, false);
                return;
            }
            case 2: {
                activity.scheduledRunnable = null;
                activity.takePhoto(false, false);
                return;
            }
            case 3: {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Clearing decoding lets the capture and picker buttons accept input again.
                    activity.decoding.setValue(Boolean.valueOf(false));
                    Toast.makeText(activity, "图片加载失败，请重试", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.decoding.setValue(Boolean.valueOf(false));
                    Toast.makeText(activity, "解码失败，请重新扫码", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 5: {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (activity.cameraControl != null) {
                        activity.cameraControl.setZoomRatio(1.5f);
                    }
                    // Chains to the default branch: after zooming, a task with index 6 is stored
                    // and posted 500 ms later, and it calls takePhoto(false, true).
                    activity.scheduledRunnable = new FumaDelayedTask(activity, 6);
                    activity.mainHandler.postDelayed(activity.scheduledRunnable, 500L);
                }
                return;
            }
            default: {
                activity.scheduledRunnable = null;
                activity.takePhoto(false, true);
                return;
            }
        }
    }
}
