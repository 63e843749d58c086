/*
 * Mirrors the BQ capture callback for the fuma page. A saved photo becomes a DecodeTask on the
 * worker executor. An error deletes the file and then either posts FumaDelayedTask kind 5 to the
 * main handler for one retry or posts FumaFailureNotifier to the UI thread. Only a manual first
 * attempt on a live page retries.
 */
package app.scan

import android.util.Log
import camera.OutputResults
import camera.PhotoCaptureException
import camera.PhotoSavedCallback

import com.dratara.fuma.manager.FumaActivity

import java.io.File

class FumaCaptureCallback(
    val activity: FumaActivity,
    val outputFile: File,
    val isAuto: Boolean,
    val isRetry: Boolean,
) : PhotoSavedCallback {
    override fun onImageSaved(output: OutputResults) {
        activity.workerExecutor.execute(DecodeTask(outputFile, activity, isAuto))
    }
    override fun onError(error: PhotoCaptureException) {
        Log.e("FumaActivity", "Capture error", error)
        outputFile.delete()
        if (!isAuto && !isRetry && !activity.isFinishing && !activity.isDestroyed) {
            Log.w("FumaActivity", "[手动] 拍照失败，500ms 后重试一次（对齐小程序 takePhoto fail 重试）")
            activity.mainHandler.post(FumaDelayedTask(activity, 5))
        } else {
            activity.runOnUiThread(FumaFailureNotifier(activity, isAuto, 0))
        }
    }
}
