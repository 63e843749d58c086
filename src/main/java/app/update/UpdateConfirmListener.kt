/*
 * Confirm-button handler for the update dialog: a click hands the activity, app info and HTTP
 * client to UpdateDownloader, which starts the download.
 */
package app.update

import android.app.Activity
import android.content.DialogInterface
import com.dratara.fuma.data.model.AppInfo
import okhttp3.OkHttpClient

/**
 * 「确认升级」按钮：开始下载新版本安装包
 */
class UpdateConfirmListener(
    val activity: Activity,
    val appInfo: AppInfo,
    val client: OkHttpClient,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        UpdateDownloader.download(activity, appInfo, client)
    }
}
