/*
 * Runs one page action chosen by actionCode when invoked. The action either opens the scan log or
 * privacy policy screen, or finishes the current activity.
 */
package app.scan

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dratara.fuma.manager.PrivacyPolicyActivity
import com.dratara.fuma.manager.ScanLogActivity

/**
 * 按 actionCode 执行的页面动作。
 *
 * - 0     跳转到扫码记录页面 [ScanLogActivity]
 * - 1     调用 Activity.finish()（context 必须是 Activity）
 * - 2     若 context 是 Activity 则调用 finish()
 * - 其他  跳转隐私政策页面 [PrivacyPolicyActivity]
 */
class ReturnButtonAction(
    val context: Context,
    val actionCode: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionCode) {
            0 -> {
                val intent = Intent(context, ScanLogActivity::class.java)
                context.startActivity(intent)
            }
            1 -> {
                (context as Activity).finish()
            }
            // Code 2 uses a safe cast, so it does nothing when the context is not an Activity.
            2 -> {
                (context as? Activity)?.finish()
            }
            else -> {
                // Any code other than 0, 1 or 2, such as -1 or 3, lands here and opens the privacy
                // policy page.
                val intent = Intent(context, PrivacyPolicyActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
