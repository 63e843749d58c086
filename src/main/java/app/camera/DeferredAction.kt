/*
 * Runs on a worker thread and turns one gallery image into a decode result for the BQ page. It
 * loads the bitmap from the chosen URI, decodes it, and posts the outcome back to the UI thread. A
 * null bitmap posts BQActivityTask kind 3, success posts DecodeTask kind 1 with the result, and
 * any thrown error posts BQActivityTask kind 4. Every post is skipped once the page is finishing
 * or destroyed.
 */
package app.camera

import android.net.Uri
import android.util.Log
import app.scan.BQActivityTask
import app.scan.DecodeTask
import app.util.BitmapUtils
import com.dratara.fuma.decoder.DecodePipeline
import com.dratara.fuma.manager.BQActivity

/**
 * BQ 相册识别（kind 28）：在工作线程读取所选图片并解码，结果回到主线程按拍照结果处理。
 */
class DeferredAction(val kind: Int, val activity: BQActivity, val uri: Uri) : Runnable {
    override fun run() {
        try {
            val bitmap = BitmapUtils.loadBitmap(activity, uri)
            if (bitmap == null) {
                // The liveness check keeps UI work from being queued to a page that is already
                // going away.
                if (!activity.isFinishing && !activity.isDestroyed) activity.runOnUiThread(BQActivityTask(activity, 3))
                return
            }
            // 相册路径不裁剪扫码框，全图梯级解码；decodeBQ 结束时回收 bitmap
            val result = DecodePipeline.decodeBQ(bitmap, false, true)
            if (!activity.isFinishing && !activity.isDestroyed) activity.runOnUiThread(DecodeTask(1, activity, false, result))
        } catch (e: Throwable) {
            Log.e("BQActivity", "Gallery decode error", e)
            if (!activity.isFinishing && !activity.isDestroyed) activity.runOnUiThread(BQActivityTask(activity, 4))
        }
    }
}
