/*
 * Dispatches one-argument callbacks by kind for FumaActivity and MainActivity. Kind 3 stores the
 * capture executor, and every other kind treats the argument as a mode index and asks for the
 * camera permission.
 */
package app.dispatch

import android.Manifest
import com.dratara.fuma.manager.FumaActivity
import com.dratara.fuma.manager.MainActivity
import java.util.concurrent.ExecutorService

/**
 * 单参数回调，按 kind 分派：
 * - 3  保存福码页拍照线程池 [FumaActivity.captureExecutor]
 * - 4  主页选择扫码模式后申请相机权限
 */
class SlotDispatcher(val activity: Any, val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            3 -> (activity as FumaActivity).captureExecutor = arg as ExecutorService
            else -> {
                val act = activity as MainActivity
                // The mode is stored before the launch, so it is already set whenever the
                // permission result arrives; Number accepts a boxed Int or Long, and any other
                // argument type throws.
                act.scanMode.value = (arg as Number).toInt()
                act.permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }
}
