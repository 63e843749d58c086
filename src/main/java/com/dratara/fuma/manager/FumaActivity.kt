/*
 * Drives a camera scan screen for bocode results. Manual shots and auto-scan shots are written to
 * a cache JPEG and handed to FumaCaptureCallback. decodeBitmapWithTimeout runs bitmap decoding on
 * a single-thread decodeExecutor, guarded by decodeInFlight and waited on for at most 10 s.
 * Successes go to handleScanResult, which delivers at most one result per foreground session and
 * opens a web page or a result screen; failures go to handleDecodeFailure, which either re-arms
 * the auto loop or shows a message. onPause cancels tasks and restores 1x zoom, and onResume
 * clears the delivery flag and restarts the loop when auto mode is enabled.
 */
package com.dratara.fuma.manager

import android.content.Intent
import android.graphics.Bitmap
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
import com.brisalio.encoding.BinaryDecoder2
import com.dratara.fuma.decoder.DecodePipeline
import com.dratara.fuma.decoder.DecodeThreadFactory
import androidx.activity.result.contract.ActivityResultContracts
import control.LensControl
import util.BitmapCropper as LinkResolver
import app.ui.scanner.ScanResult
import output.OutputOptions
import app.scan.BitmapDecodeTask
import app.scan.FumaDelayedTask
import app.scan.FumaCaptureCallback
import app.scan.FumaScreenContent
import app.scan.ScanLogStore
import app.tasks.AutoFocusTask
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

class FumaActivity : BaseActivity() {
    /**
     * The first accepted result sets this through compareAndSet in handleScanResult; later results
     * in the same session are dropped, and retryAutoScan stops. Only onResume clears it.
     */
    @JvmField val resultDelivered = AtomicBoolean(false)

    /**
     * Compose state: autoScanEnabled gates startAutoScan and retryAutoScan, and decoding is
     * cleared on failure paths and set while a result is being handled.
     */
    @JvmField val autoScanEnabled = mutableStateOf(false)
    @JvmField val decoding = mutableStateOf(false)
    @JvmField val torchEnabled = mutableStateOf(false)

    /**
     * While this is null, applyAutoZoom, triggerCenterFocus and the onPause zoom reset do nothing.
     */
    @JvmField var cameraControl: LensControl? = null
    var imageCapture: PhotoCapture? = null
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    // 拍照回调所用线程池
    var captureExecutor: ExecutorService? = null

    /**
     * While this is non-null, retryAutoScan will not start a new round; cancelScheduledTasks
     * removes and clears it.
     */
    @JvmField var pendingTask: AutoFocusTask? = null
    @JvmField var autoScanTask: FumaDelayedTask? = null
    // onPause 时移除的延迟任务
    @JvmField var scheduledRunnable: Runnable? = null
    // 自动变焦是否已应用（自动扫码模式下使用 2x）
    @JvmField var zoomApplied = false

    // 最近一次扫码时间
    @Volatile @JvmField var lastScanTime: Long = 0L
    // 最近一次解码失败重试时间
    @Volatile @JvmField var lastRetryTime: Long = 0L

    val workerExecutor: ExecutorService = Executors.newFixedThreadPool(2)
    // 单线程解码
    val decodeExecutor: ExecutorService = Executors.newSingleThreadExecutor(DecodeThreadFactory(1))

    // 同一时刻至多一轮解码（防堆积/防并发）：未结束则跳过本轮
    @JvmField val decodeInFlight = AtomicBoolean(false)

    /**
     * Created as a field initializer so it exists before onCreate; picked media is delivered to
     * ResultHandler built with this activity.
     */
    @JvmField val galleryLauncher = registerForResult(ResultHandler(this, 12), ActivityResultContracts.PickVisualMedia())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the screen's UI from FumaScreenContent bound to this activity.
        setScreenContent(composableLambdaInstance(-1655284989, true, FumaScreenContent(this, 1)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tasks are cancelled first and the handler is cleared last, so no posted runnable runs
        // after the executors are shut down.
        cancelScheduledTasks()
        captureExecutor?.shutdown()
        workerExecutor.shutdown()
        // shutdown lets an in-flight decode finish but rejects new submissions;
        // decodeBitmapWithTimeout catches such a rejection at submit.
        decodeExecutor.shutdown()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        Log.i("FumaActivity", "[生命周期] onPause：停止自动扫码并还原缩放")
        cancelScheduledTasks()
        // scheduledRunnable is not covered by cancelScheduledTasks, so it is removed separately.
        scheduledRunnable?.let { mainHandler.removeCallbacks(it) }
        scheduledRunnable = null
        // Cleared before setZoomRatio, so the next applyAutoZoom tries 2x again even if this reset
        // throws.
        zoomApplied = false
        try { cameraControl?.setZoomRatio(1.0f) } catch (e: Exception) {
            Log.w("FumaActivity", "resetZoom error", e)
        }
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
        // Makes the call idempotent across the repeated startAutoScan calls that retryAutoScan
        // makes.
        if (zoomApplied) return
        val control = cameraControl ?: return
        try {
            control.setZoomRatio(2.0f)  // 2x 变焦
            // Set only when setZoomRatio did not throw, so a failed attempt is retried on the next
            // start.
            zoomApplied = true
            Log.i("FumaActivity", "[自动] 已应用 2.0x 变焦（对齐小程序 AUTO_ZOOM）")
        } catch (e: Exception) {
            // fail-open：变焦失败不阻断扫码，按当前倍率继续解码
            Log.w("FumaActivity", "applyAutoZoom error（fail-open，按当前倍率继续）", e)
        }
    }

    fun takePhoto(isAuto: Boolean, isRetry: Boolean) {
        // 页面不在前台时不拍照
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Log.w("FumaActivity", "[拍照] 页面不在前台，放弃本次拍照 (auto=$isAuto)")
            // The auto path goes through retryAutoScan, which checks RESUMED again, so no round is
            // scheduled while paused.
            if (isAuto) retryAutoScan() else decoding.value = false
            return
        }
        val capture = imageCapture
        val executor = captureExecutor
        if (capture != null && executor != null) {
            // Without the native decoder, no photo is taken; the failure path runs, so auto mode
            // goes to retryAutoScan and manual mode shows the message.
            if (!BinaryDecoder2.isJniAvailable()) {
                Log.e("FumaActivity", "[解码] 本地福码解码库(libBocodeDecoderJNI)不可用，跳过拍照")
                handleDecodeFailure("福码解码库未加载", isAuto)
                return
            }
            // A millisecond timestamp in the name gives shots taken in different milliseconds
            // distinct files.
            val outputFile = File(cacheDir, "fuma_capture_${System.currentTimeMillis()}.jpg")
            val optionsBuilder = OutputOptionsBuilder(outputFile)
            val outputStream = optionsBuilder.outputStream
            val targetFile = optionsBuilder.file
            val resolver = optionsBuilder.contentResolver
            val saveCollection = optionsBuilder.saveCollection
            val contentValues = optionsBuilder.contentValues
            // The capture result arrives on executor in FumaCaptureCallback, along with the file
            // and both flags.
            capture.takePicture(OutputOptions(targetFile, resolver, saveCollection, contentValues, outputStream), executor, FumaCaptureCallback(this, outputFile, isAuto, isRetry))
            return
        }
        // 相机或拍照线程未就绪：自动模式静默重试，手动模式复位解码中并提示
        if (isAuto) retryAutoScan() else { decoding.value = false; Toast.makeText(this, "相机未就绪", Toast.LENGTH_SHORT).show() }
    }

    // 统一扫码结果处理，resultDelivered 防止重复投递
    fun handleScanResult(result: ScanResult) {
        if (isFinishing || isDestroyed) return
        // Only the first caller per foreground session passes; a concurrent second result returns
        // here silently.
        if (!resultDelivered.compareAndSet(false, true)) return
        Log.i("FumaActivity", "[结果] 福码扫描成功: bocode=${result.bocodeCode}")
        cancelScheduledTasks()
        // Stays true while navigating away; onResume resets it.
        decoding.value = true

        // Every delivered result is logged with "success", unlike a path that checks a
        // verification field.
        ScanLogStore.addLog(this, "FUMA", result.bocodeCode, LinkResolver.isUrl(result.bocodeCode), verifyStatus = "success")

        Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show()
        val bocode = result.bocodeCode
        val codeTypeLabel = "福码"
        // 能生成链接则打开网页，否则进入结果页
        val pageUrl = LinkResolver.toPageUrl(bocode)
        if (pageUrl != null) {
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", pageUrl)
            }
            startActivity(intent)
        } else {
            val intent = Intent(this, ScanResultActivity::class.java).apply {
                putExtra("scan_result", bocode)
                putExtra("bocode_code", result.bocodeCode)
                putExtra("is_url", false)
                putExtra("code_type", codeTypeLabel)
                putExtra("verify_status", "success")
                putExtra("scan_time", System.currentTimeMillis())
            }
            startActivity(intent)
        }
    }

    fun handleDecodeFailure(message: String, isAuto: Boolean) {
        // Once finishing, neither a retry nor a toast happens.
        if (isFinishing || isDestroyed) return
        if (isAuto) {
            Log.w("FumaActivity", "[结果] 自动模式解码失败，静默进入下一轮重试")
            retryAutoScan()
        } else {
            Log.w("FumaActivity", "[结果] 手动模式解码失败: $message")
            decoding.value = false
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun retryAutoScan() {
        // Recorded even when the conditions below prevent a restart.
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
        Log.i("FumaActivity", "[自动] 自动扫码启动：800ms 后开始，每 2s 拍照解码一次（2.0x 变焦，对齐小程序 AUTO_ZOOM）")
        // The first capture runs 800 ms after this call. Keeping the runnable in autoScanTask lets
        // cancelScheduledTasks remove it before then.
        autoScanTask = FumaDelayedTask(this, 0).also { mainHandler.postDelayed(it, 800L) }
    }

    // 取消全部待执行任务
    fun cancelScheduledTasks() {
        // Each task is removed and its field nulled, so a repeated call with nothing pending does
        // nothing.
        pendingTask?.let { mainHandler.removeCallbacks(it) }; pendingTask = null
        autoScanTask?.let { mainHandler.removeCallbacks(it) }; autoScanTask = null
    }

    // 对画面中心触发对焦，5 秒后自动取消
    fun triggerCenterFocus() {
        try {
            val control = cameraControl ?: return
            // With a 1×1 factory, (0.5, 0.5) is the frame centre.
            val point = FocusPointFactory(1f, 1f).createPoint(0.5f, 0.5f)
            val builder = FocusActionBuilder(point, 3)
            builder.setAutoCancelDuration(5L, TimeUnit.SECONDS)
            control.startFocusAndMetering(FocusAction(builder))
        } catch (e: Exception) {
            Log.w("FumaActivity", "triggerCenterFocus error", e)
        }
    }

    companion object {
        @JvmStatic
        fun decodeFumaBitmap(activity: FumaActivity, bitmap: Bitmap, cropToFrame: Boolean): ScanResult? {
            // Decodes on the calling thread with DecodePipeline.MAX_DECODE_DIM as the size limit;
            // a null or empty string means no code was found.
            val result = DecodePipeline.decodeFuma(bitmap, cropToFrame, true, DecodePipeline.MAX_DECODE_DIM)
            if (result.isNullOrEmpty()) return null
            // mode = 2 is the same value that decodeBitmapWithTimeout puts on its results.
            return ScanResult(bocodeCode = result, mode = 2)
        }

        // 带超时的同步解码：超过 10s 按失败处理，后台线程继续跑完，结果丢弃
        @JvmStatic
        fun decodeBitmapWithTimeout(bitmap: Bitmap, activity: FumaActivity): ScanResult? {
            // 上一轮解码未结束则跳过本轮，并回收本帧
            if (!activity.decodeInFlight.compareAndSet(false, true)) {
                // The method takes ownership of bitmap: it is recycled here when the round is
                // skipped or cannot be submitted, and otherwise passed to BitmapDecodeTask, so the
                // caller must not use it after calling.
                Log.w("FumaActivity", "[自动] 上一轮解码未结束，跳过本轮解码（防堆积/防并发）")
                bitmap.recycle()
                return null
            }
            val future = try {
                activity.decodeExecutor.submit(BitmapDecodeTask(bitmap, activity))
            } catch (e: Throwable) {
                Log.e("FumaActivity", "[自动] 解码任务提交失败: ${e.message}")
                // Submission failure is the only path in this method that clears decodeInFlight.
                activity.decodeInFlight.set(false)
                bitmap.recycle()
                return null
            }
            return try {
                // Blocks the calling thread for up to 10000 ms; an empty string is treated the
                // same as null.
                val bocode = future.get(10000L, TimeUnit.MILLISECONDS) as String?
                if (bocode.isNullOrEmpty()) null else ScanResult(bocodeCode = bocode, mode = 2)
            } catch (e: TimeoutException) {
                Log.w("FumaActivity", "[自动] 解码超过 10000ms，按失败进入下一轮（后台线程自然跑完，结果丢弃）")
                null
            } catch (e: Throwable) {
                Log.e("FumaActivity", "[自动] 解码任务异常: ${e.message}")
                null
            }
        }
    }
}
