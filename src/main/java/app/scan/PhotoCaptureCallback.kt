package app.scan

import android.util.Log

import com.dratara.fuma.manager.FumaActivity

import java.io.File

class PhotoCaptureCallback(
    val activity: FumaActivity,
    val outputFile: File,
    val manual: Boolean,
    val retried: Boolean,
) : A.l0_2 {
    override fun a(output: A.n0_2) {
        activity.workerExecutor.execute(ImageSaveTask(outputFile, activity, manual))
    }
    override fun b(error: A.q0) {
        Log.e("FumaActivity", "Capture error", error)
        outputFile.delete()
        if (!manual && !retried && !activity.isFinishing && !activity.isDestroyed) {
            Log.w("FumaActivity", "[手动] 拍照失败，500ms 后重试一次（对齐小程序 takePhoto fail 重试）")
            activity.mainHandler.post(FumaDelayedTask(activity, 5))
        } else {
            activity.runOnUiThread(FumaFailureNotifier(activity, manual, 0))
        }
    }
}
