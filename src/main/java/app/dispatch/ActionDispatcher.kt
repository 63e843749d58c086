package app.dispatch

import app.scan.ReturnButtonAction
import com.dratara.fuma.manager.MainActivity

/**
 * 无参回调，按 kind 分派：2 打开扫码记录页。
 */
class ActionDispatcher(val activity: MainActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> ReturnButtonAction(activity, 0).invoke()
        }
    }
}
