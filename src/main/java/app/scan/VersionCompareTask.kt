/*
 * Compares the installed and remote version strings segment by segment, and shows a
 * non-cancellable upgrade dialog only when the remote version is higher.
 */
package app.scan

import android.app.AlertDialog

import app.network.ApiClient
import app.update.UpdateConfirmListener

import com.dratara.fuma.data.model.AppInfo
import com.dratara.fuma.data.model.BaseResponse
import com.dratara.fuma.manager.MainActivity

import kotlinx.coroutines.CoroutineScope

class VersionCompareTask(
    val activity: MainActivity,
    val currentVersion: String,
    val response: BaseResponse<AppInfo>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val appInfo = response.data as AppInfo
        val newVersion = appInfo.appVersion

        // 强制更新：必须升级后才能继续使用 app
        fun parse(v: String) = v.replace("v", "").split(".").map { it.toIntOrNull() ?: 0 }
        val current = parse(currentVersion)
        val remote = parse(newVersion)
        // Missing segments count as 0, so "1.2" and "1.2.0" are equal and no dialog is shown. For
        // "1.2.9" against "1.2.10", the third segment decides, 10 is greater than 9, and the
        // dialog is shown.
        val maxLen = maxOf(current.size, remote.size)
        for (i in 0 until maxLen) {
            val c = current.getOrElse(i) { 0 }
            val r = remote.getOrElse(i) { 0 }
            if (r > c) {
                // 后台版本更高，强制弹窗（不可取消）
                AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage("检测到新版本 $newVersion，必须进行升级才能继续使用。")
                    .setPositiveButton("确认升级", UpdateConfirmListener(activity, appInfo, ApiClient.okHttpClient))
                    .setCancelable(false)
                    .show()
                break
            } else if (r < c) {
                // 后台版本低，不拦截
                break
            }
            // 该段版本号相同，继续比较下一段
        }
    }
}
