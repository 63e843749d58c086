/*
 * Takes the raw value of the first barcode that has one and passes it on only while scanHandled is
 * still false. That first result is counted, lastScanTime is set to scanStartTime, and the value
 * goes to onResult on the main thread.
 */
package app.scan

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.mlkit.vision.barcode.common.Barcode
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 二维码解析结果处理器 — 取第一个带 rawValue 的条码：
 * - 若去重锁被获取 → 递增统计 → 记录 lastScanTime → 在主线程回调结果
 * - 若锁已被占用 → 不做处理
 */
class BarcodeResultHandler(
    val scanHandled: AtomicBoolean,
    val successCount: Ref.IntRef,
    val lastScanTime: Ref.LongRef,
    val scanStartTime: Long,
    val onResult: (String) -> Unit,
) : (List<Any>) -> Unit {
    override fun invoke(barcodes: List<Any>) {
        if (barcodes.isNotEmpty()) {
            val rawValue = barcodes.firstNotNullOfOrNull { (it as Barcode).rawValue }
            if (rawValue != null) {
                // Once scanHandled is true, every later call skips both the counting and the
                // callback.
                if (scanHandled.compareAndSet(false, true)) {
                    successCount.element += 1
                    lastScanTime.element = scanStartTime
                    Log.i("QRActivity", "[实时] MLKit 解码成功: $rawValue")
                    // Posting to the main looper runs onResult there, whatever thread called
                    // invoke.
                    Handler(Looper.getMainLooper()).post {
                        onResult(rawValue)
                    }
                }
            }
        }
    }
}
