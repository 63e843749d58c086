/*
 * Runs one of several unrelated small jobs chosen by kind, casting target and payload to the types
 * that job expects. Each constructor call must pair a kind with matching argument types, or run
 * throws ClassCastException. Kinds 0 and 2 decode a gallery image off the main thread and post
 * kinds 1 and 3 back to the UI thread with the result. Kinds 5 to 7 finish an update download, 8
 * forwards a loaded font, and 9 onward handle camera control, capture-result and session
 * bookkeeping. Any unlisted kind reports a finished session.
 */
package app.scan

import cameraimpl.StateObserver
import cameraimpl.StateUpdate
import cameraimpl.UseCaseAttachInfo

import helpers.FutureAdapter
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer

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

import camera2.CaptureSession
import camera2.CaptureSessionBase
import camera2.CaptureSessionImpl

class DelegateInitializer(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
            // Runs off the UI thread. It posts kind 1 with the decode result, which may be null,
            // or a failure task when the image cannot be loaded.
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
                    // Posting is skipped once the activity is finishing or destroyed, so no UI
                    // work is queued for a dead activity.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(DelegateInitializer(1, activity, result))
                    }
                } else {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread(FumaDelayedTask(activity, 3))
                    }
                }
            } catch (e: Throwable) {
                // Logging and posting sit inside try, so the finally still recycles a bitmap held
                // when decoding threw, even if posting fails too.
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
            // The result is dropped if the activity went away between posting and running.
            if (activity.isFinishing || activity.isDestroyed) return
            // The decoding flag is cleared before branching, so it is reset on both the success
            // path and the failure path.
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
        // Follows the same pipeline as kind 0, but downscales large images, decodes with
        // decodeWithMlKit and posts kind 3.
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
                            // For 4000x3000 the ratio is 0.4, giving 1600x1200. coerceAtLeast(1)
                            // keeps thin images from reaching zero size: 5000x2 gives a height of
                            // 0.64, which becomes 0 and then 1.
                            val ratio = 1600f / maxDim
                            // The original is recycled once the scaled copy exists; when no
                            // scaling is needed, the same object is kept.
                            Bitmap.createScaledBitmap(
                                loaded,
                                (loaded.width * ratio).toInt().coerceAtLeast(1),
                                (loaded.height * ratio).toInt().coerceAtLeast(1),
                                true,
                            ).also { loaded.recycle() }
                        } else {
                            loaded
                        }
                    // Tracks whichever bitmap is currently live, so the catch recycles the right
                    // one.
                    bitmap = safeBitmap
                    Log.i("QRActivity", "[相册] 图片加载完成: ${safeBitmap.width}x${safeBitmap.height}，开始本地解码")
                    val code = activity.decodeWithMlKit(safeBitmap)
                    safeBitmap.recycle()
                    // Cleared after recycling so the catch cannot recycle it a second time.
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
            // The scanning flag is reset whether or not a code was found.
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
            // Calls the supplied string callback with the payload, on whatever thread runs this
            // task.
            val current = target as (String) -> Any?
            current.invoke(payload as String)
        }
        5 -> {
            val current = target as Activity
            val current2 = payload as IOException
            // The shared progress dialog, if any, is dismissed before the error dialog appears;
            // the message falls back to fixed text when the exception has none.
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
            // The authority is the package name plus a fixed suffix. It must match a provider
            // declared in the manifest, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(current, current.packageName + ".fileprovider", current2)
            val intent = Intent("android.intent.action.VIEW")
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Grants the receiving installer read access to the content URI, which it could not
            // open otherwise.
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
            val current = target as androidx.core.content.res.ResourcesCompat.FontCallback
            val current2 = payload as Typeface
            current.onFontRetrieved(current2)
        }
        9 -> {
            val controlImpl = target as camera2.CameraControlImpl
            // Applies the pending session config and gets an update id. The future resolved for
            // that id is then propagated into the caller's completer on the direct executor.
            val sessionUpdateId = controlImpl.updateSessionConfig()
            futures.FutureUtils.propagate(true, FutureAdapter.getFuture(camera2.SessionUpdateResolver(controlImpl, sessionUpdateId)), payload as Completer<*>, helpers.CameraExecutors.direct())
        }
        10 -> {
            val callbackSet = (target as camera2.CameraControlImpl).captureCallbacks
            val callback = payload as cameraimpl.CaptureCallback
            (callbackSet.callbacks as HashSet<Any?>).remove(callback)
            (callbackSet.executors as ArrayMap<Any?, Any?>).remove(callback)
        }
        11 -> {
            val tracker = target as camera2.CaptureResultTracker
            val result = payload as TotalCaptureResult
            // Listeners that return true are collected and removed after the loop, because
            // removing from the set while iterating it would throw
            // ConcurrentModificationException.
            val finished = HashSet<camera2.CaptureResultListener>()
            val listeners = tracker.listeners as HashSet<camera2.CaptureResultListener>
            for (listener in listeners) {
                if (listener.onCaptureResult(result)) {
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
            val cameraImpl = target as camera2.Camera2CameraImpl
            val session = cameraImpl.session
            val completer = payload as Completer<Boolean>
            // Without a session the answer is always false; otherwise it is whether that session's
            // id is attached.
            if (session == null) {
                completer.set(false)
            } else {
                val sessionId = camera2.Camera2CameraImpl.sessionId(session)
                completer.set(cameraImpl.attachState.isAttached(sessionId))
            }
        }
        14 -> {
            val cameraImpl = target as camera2.Camera2CameraImpl
            val useCaseId = payload as String
            cameraImpl.debugLog("Use case $useCaseId INACTIVE", null)
            val attachInfoMap = cameraImpl.attachState.attachInfos
            // A use case that is still attached keeps its entry, marked inactive; one that is
            // neither active nor attached is removed. The session config is refreshed in every
            // case, even for unknown ids.
            if (attachInfoMap.containsKey(useCaseId)) {
                val attachInfo = attachInfoMap.get(useCaseId) as UseCaseAttachInfo
                attachInfo.active = false
                if (!attachInfo.attached) {
                    attachInfoMap.remove(useCaseId)
                }
            }
            cameraImpl.updateCaptureSessionConfig()
        }
        15 -> {
            val current2 = payload as StateUpdate
            (target as StateObserver).onStateUpdate(current2)
        }
        16 -> {
            val current2 = payload as camera2.ResultWaiter
            ((target as camera2.CameraControlImpl).resultTracker.listeners as HashSet<Any?>).remove(current2)
        }
        17 -> {
            (target as camera2.FocusControl).triggerAePrecapture(payload as Completer<*>)
        }
        18 -> {
            val session: CaptureSessionBase = target as CaptureSessionImpl
            val closedSession = payload as CaptureSession
            val repository = session.repository
            // Both sets are updated under the repository lock, so other threads never see the
            // session in one set but not the other.
            synchronized(repository.lock) {
                (repository.creatingSessions as LinkedHashSet<Any?>).remove(session)
                (repository.closingSessions as LinkedHashSet<Any?>).remove(session)
            }
            session.markClosed(closedSession)
            // onClosed is delivered only when a compat session exists; otherwise the close is just
            // logged.
            if (session.compatSession != null) {
                Objects.requireNonNull(session.stateCallback)
                session.stateCallback.onClosed(closedSession)
            } else {
                logging.CameraLog.error(
                    "SyncCaptureSessionBase",
                    "[$session] Cannot call onClosed() when the CameraCaptureSession is not correctly configured.",
                )
            }
        }
        else -> {
            // Any unlisted kind, including negative ones, reports a finished session.
            val session = target as CaptureSessionBase
            Objects.requireNonNull(session.stateCallback)
            session.stateCallback.onSessionFinished(payload as CaptureSession)
        }

        }
    }
}
