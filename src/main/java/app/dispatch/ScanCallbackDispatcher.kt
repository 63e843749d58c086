/*
 * Routes one-argument scan callbacks by kind, casting both the page and the argument. Any kind
 * other than 2 takes the QR branch, so a mismatched page or argument type throws
 * ClassCastException.
 */
package app.dispatch

import com.dratara.fuma.manager.BQActivity
import com.dratara.fuma.manager.QRActivity
import java.util.concurrent.ExecutorService

/**
 * 扫码页的单参数回调，按 kind 分派：
 * - 2  保存 BQ 页拍照线程池 [BQActivity.captureExecutor]
 * - 5  二维码实时识别结果交给 [QRActivity.handleScanResult]
 */
class ScanCallbackDispatcher(val activity: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            2 -> (activity as BQActivity).captureExecutor = arg as ExecutorService
            else -> (activity as QRActivity).handleScanResult(arg as String)
        }
    }
}
