/*
 * Downloads the new APK for an update. The caller's thread builds a non-cancellable 0–100 progress
 * dialog, shows it and publishes it in progressDialog, so the call must come from the main thread.
 * A named background thread then streams the file and posts progress and the final outcome back
 * with runOnUiThread.
 */
package app.update

import android.app.Activity
import android.app.ProgressDialog
import android.util.Log
import app.network.ApiClient
import app.scan.DelegateInitializer
import com.dratara.fuma.data.model.AppInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.concurrent.thread
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 安装包下载：后台线程下载到 files 目录，进度显示在 progressDialog；
 * 结束时回到主线程：成功 DelegateInitializer(6)，IO 失败 (5)，其他异常 (7)
 */
object UpdateDownloader {

    private const val TAG = "UpdateDownloader"

    /** 下载进度框，下载结束时由 DelegateInitializer 关闭 */
    var progressDialog: ProgressDialog? = null

    fun download(activity: Activity, appInfo: AppInfo, client: OkHttpClient) {
        val dialog = ProgressDialog(activity)
        dialog.setTitle("正在下载")
        dialog.setMessage("正在下载新版本 ${appInfo.appVersion}，请稍候…")
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialog.max = 100
        dialog.setCancelable(false)
        dialog.show()
        // Set before the thread starts, so the posted progress updates find this dialog.
        progressDialog = dialog

        thread(name = "apk-download") {
            try {
                // appSource 即安装包地址：绝对地址直接使用，相对地址基于更新服务地址
                val url = ApiClient.baseUrl.toHttpUrl().resolve(appInfo.appSource)
                    ?: throw IllegalArgumentException("安装包地址无效: ${appInfo.appSource}")
                Log.i(TAG, "开始下载安装包: $url")
                val request = Request.Builder().url(url).build()
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // A non-2xx status is raised as an IOException, so it reports through kind
                        // 5.
                        throw IOException("下载失败: HTTP ${response.code}")
                    }
                    // A null body would throw here and also land in kind 7.
                    val body = response.body!!
                    // contentLength is -1 when the server sends no length, which turns progress
                    // updates off below.
                    val total = body.contentLength()
                    // The name never changes and FileOutputStream truncates, so a new download
                    // replaces the previous file.
                    val file = File(activity.filesDir, "update.apk")
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            var lastPercent = -1
                            while (true) {
                                val n = input.read(buffer)
                                if (n == -1) break
                                output.write(buffer, 0, n)
                                done += n
                                // 长度未知时不更新进度
                                if (total > 0) {
                                    // Example: with total 40,000 bytes, after one 8,192-byte read
                                    // percent is 8192*100/40000 = 20; the multiply is done in Long
                                    // before dividing.
                                    val percent = (done * 100 / total).toInt()
                                    // Only a changed percentage is posted, so the UI thread gets
                                    // at most 101 updates however many reads happen.
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        // progressDialog is read when the post runs, so a dialog
                                        // already cleared to null is skipped.
                                        activity.runOnUiThread { progressDialog?.progress = percent }
                                    }
                                }
                            }
                        }
                    }
                    Log.i(TAG, "安装包下载完成: ${file.absolutePath} (${file.length()} 字节)")
                    // Posted only after both streams have closed, so the file is complete when the
                    // handler receives it.
                    activity.runOnUiThread(DelegateInitializer(6, activity, file))
                }
            } catch (e: IOException) {
                Log.e(TAG, "安装包下载失败", e)
                activity.runOnUiThread(DelegateInitializer(5, activity, e))
            } catch (e: Exception) {
                Log.e(TAG, "安装包保存失败", e)
                activity.runOnUiThread(DelegateInitializer(7, activity, e))
            }
        }
    }
}
