/*
 * Runs a camera scan screen that takes still photos, either one manual shot or a repeating
 * auto-scan loop posted on the main handler, and turns a decoded result into navigation. Each shot
 * is written to its own cache JPEG and handed to BQCaptureCallback on captureExecutor. Outcomes
 * come back through handleScanResult or handleDecodeFailure. startAutoScan posts the first task
 * after 800 ms, failures re-enter through retryAutoScan, and cancelScheduledTasks removes every
 * held runnable. resultDelivered, decoding, zoomApplied and the task fields are shared state:
 * onPause clears the tasks and zoom, and onResume resets the flags so the user can scan again
 * after returning.
 */
package com.dratara.fuma.manager

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import base.BaseActivity
import camera.FocusAction
import camera.FocusActionBuilder
import camera.FocusPointFactory
import camera.OutputOptionsBuilder
import camera.PhotoCapture
import app.camera.ResultHandler
import com.brarivik.encoding.ZXingDecode
import androidx.activity.result.contract.ActivityResultContracts
import control.LensControl
import util.BitmapCropper as LinkResolver
import app.ui.scanner.ScanResult
import output.OutputOptions
import provider.CameraSession
import app.scan.BQActivityContent
import app.scan.BQActivityTask
import app.scan.BQCaptureCallback
import provider.CameraProvider
import app.scan.ScanLogStore
import app.tasks.AutoFocusTask
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class BQActivity : BaseActivity() {
    /**
     * The first accepted result sets this through compareAndSet in handleScanResult, so any later
     * result in the same foreground session is dropped and retryAutoScan stops looping. Only
     * onResume clears it.
     */
    @JvmField val resultDelivered = AtomicBoolean(false)
    /**
     * Stays null until assigned elsewhere; while it is null, applyAutoZoom, resetZoom and
     * triggerCenterFocus do nothing.
     */
    @JvmField var cameraControl: LensControl? = null
    /**
     * takePhoto captures only when both this and captureExecutor are non-null; otherwise it takes
     * the camera-not-ready branch.
     */
    var imageCapture: PhotoCapture? = null
    var camera: CameraSession? = null
    var cameraProvider: CameraProvider? = null

    // 拍照回调所用线程池
    var captureExecutor: ExecutorService? = null

    /**
     * Holds the runnable posted by startAutoScan so cancelScheduledTasks can remove it before it
     * fires.
     */
    @JvmField var autoScanTask: BQActivityTask? = null
    // onPause 时移除的延迟任务
    @JvmField var scheduledRunnable: Runnable? = null

    // 自动变焦是否已应用（自动扫码模式下使用 2x）
    @JvmField var zoomApplied = false

    // 最近一次扫码时间
    @Volatile @JvmField var lastScanTime: Long = 0L
    // 最近一次解码失败重试时间
    @Volatile @JvmField var lastRetryTime: Long = 0L

    /**
     * Compose state: autoScanEnabled gates startAutoScan and retryAutoScan, and decoding is
     * cleared on every failure path and set while a result is being handled.
     */
    @JvmField val autoScanEnabled = mutableStateOf(false)
    @JvmField val decoding = mutableStateOf(false)
    @JvmField val torchEnabled = mutableStateOf(false)

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    val workerExecutor: ExecutorService = Executors.newFixedThreadPool(2)
    /**
     * While this is non-null, retryAutoScan will not start a new auto round.
     */
    @JvmField var pendingTask: AutoFocusTask? = null
    @JvmField var delayedTask: BQActivityTask? = null

    /**
     * Created as a field initializer, so the launcher exists before onCreate runs; picked media is
     * delivered to ResultHandler built with this activity.
     */
    @JvmField val galleryLauncher = registerForResult(ResultHandler(this, 11), ActivityResultContracts.PickVisualMedia())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the screen's UI from BQActivityContent bound to this activity.
        setScreenContent(composableLambdaInstance(1792546435, true, BQActivityContent(this, 1)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tasks are cancelled first and the handler is cleared at the end, so nothing posted to
        // the main looper runs against the released camera or the shut-down executors.
        cancelScheduledTasks()
        try {
            // A failure to release is logged and swallowed so that the executor shutdowns below
            // still run.
            camera?.release()
        } catch (e: Exception) {
            Log.w("BQActivity", "stopCamera error", e)
        }
        // shutdown lets queued work finish but rejects new submissions.
        captureExecutor?.shutdown()
        workerExecutor.shutdown()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        Log.i("BQActivity", "[生命周期] onPause：停止自动扫码并还原缩放")
        cancelScheduledTasks()
        // scheduledRunnable is not covered by cancelScheduledTasks, so it is removed and nulled
        // separately here.
        scheduledRunnable?.let { mainHandler.removeCallbacks(it) }
        scheduledRunnable = null
        // resetZoom also clears zoomApplied, so the next startAutoScan applies 2x again.
        resetZoom()
    }

    override fun onResume() {
        super.onResume()
        // 复位防重投标记与解码中状态
        resultDelivered.set(false)
        decoding.value = false
        lastScanTime = 0L
        lastRetryTime = 0L
        // 自动扫码开启时重新启动
        if (autoScanEnabled.value) startAutoScan()
    }

    fun applyAutoZoom() {
        // Makes the call idempotent: each retryAutoScan restart goes through startAutoScan, but
        // the 2.0 ratio is set only once per session.
        if (zoomApplied) return
        val control = cameraControl ?: return
        try {
            control.setZoomRatio(2.0f)  // 2x 变焦
            // Set only after setZoomRatio returns without throwing, so a failed attempt is tried
            // again on the next startAutoScan.
            zoomApplied = true
            Log.i("BQActivity", "[自动] 已应用 2.0x 变焦（对齐小程序 AUTO_ZOOM）")
        } catch (e: Exception) {
            // fail-open：变焦失败不阻断扫码，按当前倍率继续解码
            Log.w("BQActivity", "applyAutoZoom error（fail-open，按当前倍率继续）", e)
        }
    }

    fun takePhoto(isAuto: Boolean, isRetry: Boolean) {
        // 页面不在前台时不拍照
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Log.w("BQActivity", "[拍照] 页面不在前台，放弃本次拍照 (auto=$isAuto)")
            // The auto path goes to retryAutoScan, which checks RESUMED again, so no new round is
            // scheduled while paused; the manual path only clears decoding.
            if (isAuto) retryAutoScan() else decoding.value = false
            return
        }
        val capture = imageCapture
        val executor = captureExecutor
        if (capture != null && executor != null) {
            // This check only logs; the capture still proceeds.
            if (!ZXingDecode.isJniAvailable()) Log.w("BQActivity", "本地JNI库(libZXingLibJNI)不可用，本次解码将失败（仅本地解码）")

            // A millisecond timestamp in the name gives shots taken in different milliseconds
            // distinct files.
            val photoFile = File(cacheDir, "bq_capture_${System.currentTimeMillis()}.jpg")

            val optionsBuilder = OutputOptionsBuilder(photoFile)
            val outputStream = optionsBuilder.outputStream
            val targetFile = optionsBuilder.file
            val resolver = optionsBuilder.contentResolver
            val saveCollection = optionsBuilder.saveCollection
            val contentValues = optionsBuilder.contentValues
            // The capture result arrives on executor in BQCaptureCallback, which receives the file
            // and both flags to route it to success or failure handling.
            capture.takePicture(OutputOptions(targetFile, resolver, saveCollection, contentValues, outputStream), executor, BQCaptureCallback(this, photoFile, isAuto, isRetry))
            return
        }
        // 相机或拍照线程未就绪：自动模式静默重试，手动模式复位解码中并提示
        if (isAuto) retryAutoScan() else { decoding.value = false; Toast.makeText(this, "相机未就绪", Toast.LENGTH_SHORT).show() }
    }

    fun resetZoom() {
        // Cleared before the zoom call, so the next applyAutoZoom tries 2x again even if the reset
        // throws.
        zoomApplied = false
        try { cameraControl?.setZoomRatio(1.0f) } catch (e: Exception) {
            Log.w("BQActivity", "resetZoom error", e)
        }
    }

    // 统一扫码结果处理，resultDelivered 防止重复投递
    fun handleScanResult(result: ScanResult) {
        if (isFinishing || isDestroyed) return
        // Only the first caller in a session passes; if two frames decode at nearly the same time,
        // the second returns here without logging or navigating.
        if (!resultDelivered.compareAndSet(false, true)) return
        Log.i("BQActivity", "[结果] BQ码扫描成功: qr=${result.qrCode}, bocode=${result.bocodeCode}, checked=${result.checked}")
        cancelScheduledTasks()
        // Stays true while this screen navigates away; onResume sets it back to false.
        decoding.value = true

        val qrCode = result.qrCode
        val qrIsUrl = LinkResolver.isUrl(qrCode)
        // checked == 1 maps to "success" and any other value to "fail"; the same mapping is
        // repeated for the result-page extra.
        val verifyStatus = if (result.checked == 1) "success" else "fail"
        ScanLogStore.addLog(this, "BQ", qrCode, qrIsUrl, result.bocodeCode, result.qrCode, verifyStatus)

        Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show()
        // 能生成链接则打开网页，否则进入结果页
        val pageUrl = if (qrCode.isNotEmpty()) LinkResolver.toPageUrl(qrCode) else null
        if (pageUrl != null) {
            startActivity(Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", pageUrl)
            })
        } else {
            startActivity(Intent(this, ScanResultActivity::class.java).apply {
                putExtra("scan_result", qrCode)
                putExtra("is_url", false)
                putExtra("code_type", "BQ码")
                putExtra("bocode_code", result.bocodeCode)
                putExtra("verify_status", if (result.checked == 1) "success" else "fail")
                putExtra("scan_time", System.currentTimeMillis())
            })
        }
    }

    fun retryAutoScan() {
        // The retry time is recorded even when the conditions below prevent a restart.
        lastRetryTime = System.currentTimeMillis()
        decoding.value = false
        // 仍在自动模式、尚未出结果、无待执行任务且页面在前台时才重新启动
        if (autoScanEnabled.value && !resultDelivered.get() && pendingTask == null && !isFinishing && !isDestroyed && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            startAutoScan()
        }
    }

    fun startAutoScan() {
        // Returns without touching tasks or zoom when auto mode is off or the activity is going
        // away.
        if (!autoScanEnabled.value || isFinishing || isDestroyed) return
        // 先清除残留任务，避免重复调度
        cancelScheduledTasks()
        applyAutoZoom()
        Log.i("BQActivity", "[自动] 自动扫码启动：800ms 后开始，每轮拍照解码一次（2.0x 变焦，对齐小程序 AUTO_ZOOM）")
        // The task is held in autoScanTask so that cancelScheduledTasks can remove it before its
        // 800 ms delay ends.
        autoScanTask = BQActivityTask(this, 0).also { mainHandler.postDelayed(it, 800L) }
    }

    // 取消全部待执行任务
    fun cancelScheduledTasks() {
        // Each task is removed from the handler and its field is nulled, so a repeated call with
        // nothing pending does nothing.
        autoScanTask?.let { mainHandler.removeCallbacks(it) }; autoScanTask = null
        pendingTask?.let { mainHandler.removeCallbacks(it) }; pendingTask = null
        delayedTask?.let { mainHandler.removeCallbacks(it) }; delayedTask = null
    }

    // 对画面中心触发对焦，5 秒后自动取消
    fun triggerCenterFocus() {
        try {
            val control = cameraControl ?: return
            // With a 1×1 factory, (0.5, 0.5) is the centre of the frame.
            val point = FocusPointFactory(1f, 1f).createPoint(0.5f, 0.5f)
            val builder = FocusActionBuilder(point, 3)
            builder.setAutoCancelDuration(5L, TimeUnit.SECONDS)
            control.startFocusAndMetering(FocusAction(builder))
        } catch (e: Exception) {
            Log.w("BQActivity", "triggerCenterFocus error", e)
        }
    }

    companion object {
        // 解码失败：自动模式静默重试，手动模式复位解码中并提示
        @JvmStatic
        fun handleDecodeFailure(activity: BQActivity, isAuto: Boolean, message: String) {
            // Once the activity is finishing, neither a retry nor a toast happens.
            if (activity.isFinishing || activity.isDestroyed) return
            if (isAuto) {
                Log.w("BQActivity", "[结果] 自动模式解码失败，静默进入下一轮重试")
                activity.retryAutoScan()
            } else {
                Log.w("BQActivity", "[结果] 手动模式解码失败: $message")
                activity.decoding.value = false
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
