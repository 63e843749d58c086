/*
 * Handles the result of one BQ photo capture. A saved file goes to the worker executor as
 * DecodeTask kind 0. A failure deletes the file and then either schedules a retry or posts
 * BQFailureTask. Only a manual first attempt on a live page gets the retry.
 */
package app.scan

import camera.OutputResults
import camera.PhotoCaptureException
import camera.PhotoSavedCallback
import android.util.Log
import com.dratara.fuma.manager.BQActivity
import java.io.File

/**
 * 拍照回调 — 保存成功后交给工作线程处理，失败时删除文件并按条件重试一次。
 */
class BQCaptureCallback(
    val activity: BQActivity,
    val file: File,
    val isAuto: Boolean,
    val isRetry: Boolean,
) : PhotoSavedCallback {
    override fun onImageSaved(output: OutputResults) {
        // Image handling runs on the worker executor, not on the thread that calls this callback.
        activity.workerExecutor.execute(DecodeTask(0, activity, isAuto, file))
    }

    /**
     * Every failure deletes the target file before choosing a path, so no file from a failed
     * capture is left behind.
     */
    override fun onError(exception: PhotoCaptureException) {
        Log.e("BQActivity", "Capture error", exception)
        // 拍照失败 → 删除文件
        file.delete()
        // 手动拍照、非重试且页面仍存活时，在主线程重试一次
        if (!isAuto && !isRetry && !activity.isFinishing && !activity.isDestroyed) {
            Log.w("BQActivity", "[手动] 拍照失败，500ms 后重试一次（对齐小程序 takePhoto fail 重试）")
            // BQActivityTask 5 checks the page again (it may finish between posting and running), zooms
            // to 1.5x and takes the photo again 500 ms later.
            activity.mainHandler.post(BQActivityTask(activity, 5))
        } else {
            // Reached for auto captures, retries, or a finishing page; the error is
            // reported on the UI thread.
            activity.runOnUiThread(BQFailureTask(isAuto, activity))
        }
    }
}
