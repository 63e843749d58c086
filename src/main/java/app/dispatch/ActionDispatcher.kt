/*
 * Forwards the main page's scan-record click to a new ReturnButtonAction of kind 0, which is
 * invoked synchronously on the caller's thread.
 */
package app.dispatch

import app.scan.ReturnButtonAction
import com.dratara.fuma.manager.MainActivity

/**
 * 主页“扫码记录”按钮（kind 2）：打开扫码记录页。
 */
class ActionDispatcher(val activity: MainActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        ReturnButtonAction(activity, 0).invoke()
    }
}
