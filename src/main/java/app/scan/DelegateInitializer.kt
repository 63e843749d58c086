package app.scan

import D.Q0_2
import D.T0_2
import D.b1_2

import E1.y4

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import android.widget.Toast

import androidx.core.content.FileProvider

import app.ui.scanner.ScanResult
import app.update.UpdateDownloader
import app.util.BitmapUtils

import com.dratara.fuma.manager.FumaActivity
import com.dratara.fuma.manager.QRActivity

import java.io.File
import java.io.IOException
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.Objects

import t.D0_2
import t.F0_2
import t.G0_2

class DelegateInitializer(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
            val activity = target as FumaActivity
            val uri = payload as Uri
            // [相册] 从URI加载图片并解码
            var bitmap: Bitmap? = null
            try {
                val loaded = BitmapUtils.loadBitmap(activity, uri)
                if (loaded != null) {
                    // 仅在解码过程抛出异常时回收
                    bitmap = loaded
                    val result = FumaActivity.decodeFumaBitmap(activity, loaded, false)
                    bitmap = null
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(DelegateInitializer(1, activity, result))
                    }
                } else {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(FumaDelayedTask(activity, 3))
                    }
                }
            } catch (e: Throwable) {
                try {
                    Log.e("FumaActivity", "Gallery decode error", e)
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(FumaDelayedTask(activity, 4))
                    }
                } finally {
                    bitmap?.recycle()
                }
            }
        }
        1 -> {
            val activity = target as FumaActivity
            if (activity.isFinishing || activity.isDestroyed) return
            activity.decoding.value = false
            val scanResult = payload as ScanResult?
            if (scanResult != null) {
                activity.handleScanResult(scanResult)
            } else {
                Toast.makeText(
                    activity,
                    "解码失败，请重新扫码",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
        2 -> {
            val activity = target as QRActivity
            val uri = payload as Uri
            // [相册] 从URI加载图片并解码二维码
            var bitmap: Bitmap? = null
            try {
                val loaded = BitmapUtils.loadBitmap(activity, uri)
                if (loaded != null) {
                    bitmap = loaded
                    // 缩放大图（限制最大边不超过1600px）
                    val maxDim = maxOf(loaded.width, loaded.height)
                    val safeBitmap =
                        if (maxDim > 1600) {
                            val ratio = 1600f / maxDim
                            Bitmap.createScaledBitmap(
                                loaded,
                                (loaded.width * ratio).toInt().coerceAtLeast(1),
                                (loaded.height * ratio).toInt().coerceAtLeast(1),
                                true,
                            ).also { loaded.recycle() }
                        } else {
                            loaded
                        }
                    bitmap = safeBitmap
                    Log.i("QRActivity", "[相册] 图片加载完成: ${safeBitmap.width}x${safeBitmap.height}，开始本地解码")
                    val code = activity.decodeWithMlKit(safeBitmap)
                    safeBitmap.recycle()
                    bitmap = null
                    // 切回主线程更新 UI
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(DelegateInitializer(3, activity, code))
                    }
                } else {
                    Log.w("QRActivity", "[相册] 图片加载失败")
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(QRFailureRunnable(activity, 0))
                    }
                }
            } catch (e: Throwable) {
                Log.e("QRActivity", "[相册] 解码异常", e)
                bitmap?.recycle()
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.runOnUiThread(QRFailureRunnable(activity, 1))
                }
            }
        }
        3 -> {
            val activity = target as QRActivity
            if (activity.isFinishing || activity.isDestroyed) return
            activity.isScanning.value = false
            val code = payload as String?
            if (!code.isNullOrEmpty()) {
                activity.handleScanResult(code)
            } else {
                Toast.makeText(
                    activity,
                    "未识别到二维码，请对准二维码",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
        4 -> {
            val current = target as (String) -> Any?
            current.invoke(payload as String)
        }
        5 -> {
            val current = target as Activity
            val current2 = payload as IOException
            UpdateDownloader.progressDialog?.dismiss()
            AlertDialog.Builder(current)
                .setTitle("下载失败")
                .setMessage(current2.message ?: "网络错误，请重试")
                .setPositiveButton("确定", null)
                .show()
        }
        6 -> {
            val current2 = payload as File
            UpdateDownloader.progressDialog?.dismiss()
            val current = target as Activity
            val uri = FileProvider.getUriForFile(current, current.packageName + ".fileprovider", current2)
            val intent = Intent("android.intent.action.VIEW")
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            current.startActivity(intent)
        }
        7 -> {
            val current = target as Activity
            val current2 = payload as Exception
            UpdateDownloader.progressDialog?.dismiss()
            AlertDialog.Builder(current)
                .setTitle("下载失败")
                .setMessage(current2.message ?: "文件写入错误")
                .setPositiveButton("确定", null)
                .show()
        }
        8 -> {
            val current = target as m0.o_2
            val current2 = payload as Typeface
            current.onFontRetrieved(current2)
        }
        9 -> {
            val controlImpl = target as t.m_2
            val sessionUpdateId = controlImpl.x()
            G.k_2.e(true, y4.a(t.i(controlImpl, sessionUpdateId)), payload as b0.h_2<Void>, E1.Q_2.a())
        }
        10 -> {
            val callbackSet = (target as t.m_2).z
            val callback = payload as D.l_2
            (callbackSet.b as HashSet<Any?>).remove(callback)
            (callbackSet.c as ArrayMap<Any?, Any?>).remove(callback)
        }
        11 -> {
            val tracker = target as t.k_2
            val result = payload as TotalCaptureResult
            val finished = HashSet<t.l_2>()
            val listeners = tracker.b as HashSet<t.l_2>
            for (listener in listeners) {
                if (listener.a(result)) {
                    finished.add(listener)
                }
            }
            if (!finished.isEmpty()) {
                listeners.removeAll(finished)
            }
        }
        12 -> {
            (target as Surface).release()
            (payload as SurfaceTexture).release()
        }
        13 -> {
            val cameraImpl = target as t.B_2
            val session = cameraImpl.C
            val completer = payload as b0.h_2<Boolean>
            if (session == null) {
                completer.a(false)
            } else {
                val sessionId = t.B_2.w(session)
                completer.a(cameraImpl.g.d(sessionId))
            }
        }
        14 -> {
            val cameraImpl = target as t.B_2
            val useCaseId = payload as String
            cameraImpl.t("Use case $useCaseId INACTIVE", null)
            val attachInfoMap = cameraImpl.g.b
            if (attachInfoMap.containsKey(useCaseId)) {
                val attachInfo = attachInfoMap.get(useCaseId) as b1_2
                attachInfo.f = false
                if (!attachInfo.e) {
                    attachInfoMap.remove(useCaseId)
                }
            }
            cameraImpl.K()
        }
        15 -> {
            val current2 = payload as T0_2
            (target as Q0_2).a(current2)
        }
        16 -> {
            val current2 = payload as t.P_2
            ((target as t.m_2).b.b as HashSet<Any?>).remove(current2)
        }
        17 -> {
            (target as t.t0_2).e(payload as b0.h_2<Void>)
        }
        18 -> {
            val session: F0_2 = target as G0_2
            val closedSession = payload as D0_2
            val repository = session.b
            synchronized(repository.c) {
                (repository.d as LinkedHashSet<Any?>).remove(session)
                (repository.e as LinkedHashSet<Any?>).remove(session)
            }
            session.g(closedSession)
            if (session.g != null) {
                Objects.requireNonNull(session.f)
                session.f.c(closedSession)
            } else {
                B1.h_2.e(
                    "SyncCaptureSessionBase",
                    "[$session] Cannot call onClosed() when the CameraCaptureSession is not correctly configured.",
                )
            }
        }
        else -> {
            val session = target as F0_2
            Objects.requireNonNull(session.f)
            session.f.g(payload as D0_2)
        }

        }
    }
}
