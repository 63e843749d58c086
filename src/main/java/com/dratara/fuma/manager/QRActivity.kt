/*
 * Takes a camera preview picture, decodes a QR code on the device with ML Kit on a two-thread
 * pool, and sends the text to WebViewActivity when it is a URL or to ScanResultActivity otherwise.
 * The launcher callback sets isScanning, a pool thread decodes, and the outcome is posted back to
 * the UI thread. A success goes through handleScanResult; a failure resets the flags and shows a
 * toast. handlingResult allows one result at a time, lastResultTime adds a one-second cooldown,
 * and onResume clears all flags so scanning works again after a result screen closes. onDestroy
 * shuts down the pool and closes the scanner.
 */
package com.dratara.fuma.manager

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import app.camera.ResultHandler
import com.google.android.gms.tasks.Tasks
import base.BaseActivity
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import app.scan.QrActivityContent
import app.scan.ScanLogStore
import util.BitmapCropper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * QR码扫描Activity
 * 
 * 功能：
 * - 使用ML Kit识别二维码，不走远程API
 * - 日志记录
 */
class QRActivity : BaseActivity() {
    /**
     * Time of the last accepted result, used for the 1000 ms cooldown; volatile so a write is
     * visible to whichever thread calls handleScanResult next.
     */
    @Volatile
    private var lastResultTime = 0L
    
    /** 处理锁：防止结果处理时重复 */
    private val handlingResult = AtomicBoolean(false)
    
    /** 扫描中状态：控制预览加载指示器 */
    @JvmField val isScanning = mutableStateOf(false)
    
    /** 扫描线程：是否处于活动状态 */
    @JvmField val scanActive = AtomicBoolean(false)
    /** 解码用线程池 */
    val executor: ExecutorService = Executors.newFixedThreadPool(2)
    
    /** 
     * 复用同一个 BarcodeScanner 实例，onDestroy 时再 close()
     */
    private val scannerLazy = lazy {
        // Only the QR format is requested, so other barcode types in the image are not reported.
        // The client is created on first use.
        BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build()
        )
    }

    /**
     * 拍照结果启动器
     */
    private val launcher = registerLauncher({ bitmap: Bitmap? ->
        // 在回调开始就检查Activity状态
        if (isFinishing || isDestroyed) {
            // Leaves the flags as they are; onResume resets them if the activity comes back.
            return@registerLauncher
        }
        // 使用 ML Kit 在线程池中本地解码
        if (bitmap == null) {
            // TakePicturePreview returns null when the capture is cancelled; clearing both flags
            // lets the next attempt proceed.
            handlingResult.set(false)
            isScanning.value = false
            return@registerLauncher
        }

        isScanning.value = true

        // Decoding blocks for up to 8 seconds in Tasks.await, which must not run on the main
        // thread, so it is handed to the pool.
        executor.execute {
            decodeWithMlKit(bitmap)?.let { result ->
                runOnUiThread { handleScanResult(result) }
                // Skips the failure branch below once a result has been posted.
                return@execute
            }

            runOnUiThread {
                isScanning.value = false
                handlingResult.set(false)
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
            }
        }
    }, ActivityResultContracts.TakePicturePreview())

    /**
     * 相册选图启动器，结果交给 ResultHandler(14) 解码
     */
    @JvmField val galleryLauncher = registerForResult(ResultHandler(this, 14), ActivityResultContracts.PickVisualMedia())


    companion object {
        private const val TAG = "QRActivity"
    }

    /**
     * 本地解码二维码 — 使用 ML Kit（离线可用）
     */
    fun decodeWithMlKit(bitmap: Bitmap): String? {
        val startTime = System.currentTimeMillis()
        // Rotation 0 means the bitmap is treated as already upright.
        val inputImage = InputImage.fromBitmap(bitmap, 0)
        return try {
            val scanner = scannerLazy.value
            val task = scanner.process(inputImage)
            // Blocks this thread; a timeout or a task failure throws, and the catch below turns
            // that into null.
            val barcodes = Tasks.await(task, 8L, TimeUnit.SECONDS)
            // Takes the first detected code that has a non-empty raw value; for example, if the
            // first code's value is null and the second's is "abc", "abc" is returned.
            val result = barcodes.firstOrNull { !it.rawValue.isNullOrEmpty() }?.rawValue
            val costMs = System.currentTimeMillis() - startTime
            if (result != null) {
                Log.i(TAG, "[本地解码] ML Kit 解码成功: $result (${costMs}ms, 共检出${barcodes.size}个)")
            } else {
                Log.w(TAG, "[本地解码] ML Kit 未识别到二维码 (${costMs}ms)")
            }
            result
        } catch (e: Exception) {
            Log.e(TAG, "[本地解码] ML Kit 解码异常: ${e.message}")
            null
        }
    }

    /**
     * 处理二维码识别结果
     * - 本地直接跳转
     * - 添加Activity状态检查，防止销毁后更新UI
     * - 使用AtomicBoolean防止重复处理
     */
    fun handleScanResult(result: String) {
        // Activity已销毁，忽略结果
        if (isFinishing || isDestroyed) {
            return
        }
        
        // 防抖检查
        val currentTime = System.currentTimeMillis()
        // With the last accepted result at 10000 ms, a new one at 10600 is ignored and one at
        // 11100 passes. The time is stored before the lock check, so a result then refused by
        // handlingResult still restarts the cooldown.
        if (currentTime - lastResultTime < 1000) {
            Log.d(TAG, "[结果] 冷却期内，忽略重复结果")
            return
        }
        lastResultTime = currentTime
        
        // 防止正在处理结果时重复进入
        if (!handlingResult.compareAndSet(false, true)) {
            return
        }

        isScanning.value = true
        scanActive.set(true)
        
        // 判断是否是URL
        val isUrl = BitmapCropper.isUrl(result)
        
        // 保存日志
        ScanLogStore.addLog(this, "QR", result, isUrl)

        // 检查结果是否为空
        if (result.isEmpty()) {
            // The log entry is written before this check, so an empty result is still recorded.
            Toast.makeText(this, "未识别到二维码，请对准二维码", Toast.LENGTH_SHORT).show()
            handlingResult.set(false)
            isScanning.value = false
            scanActive.set(false)
            return
        }

        // 处理结果
        Log.i(TAG, "[结果] 扫描成功: isUrl=$isUrl")
        Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show()

        if (isUrl) {
            // When no URL can be extracted, the whole result string is opened.
            val linkUrl = BitmapCropper.extractUrl(result) ?: result
            Log.i(TAG, "[结果] URL结果，直接打开WebView: $linkUrl")
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", linkUrl)
            startActivity(intent)
        } else {
            val intent = Intent(this, ScanResultActivity::class.java)
            intent.putExtra("scan_result", result)
            intent.putExtra("is_url", false)
            intent.putExtra("code_type", "二维码")
            intent.putExtra("scan_time", System.currentTimeMillis())
            startActivity(intent)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "[生命周期] onCreate")
        
        setScreenContent(composableLambdaInstance(-1480962621, true, QrActivityContent(this, 1)))
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "[生命周期] onDestroy")
        // 关闭线程池
        executor.shutdown()
        // 释放 ML Kit Scanner 资源
        try {
            // If no decode ever ran, reading value here first creates the client and then closes
            // it; any exception is ignored.
            scannerLazy.value.close()
        } catch (_: Exception) {}
    }
    
    override fun onPause() {
        super.onPause()
        Log.i(TAG, "[生命周期] onPause")
    }
    
    override fun onResume() {
        super.onResume()
        Log.i(TAG, "[生命周期] onResume")
        // 返回页面时重置状态，让预览可以继续工作
        scanActive.set(false)
        // Clearing the lock after returning from WebViewActivity or ScanResultActivity lets
        // handleScanResult accept a new result.
        handlingResult.set(false)
        isScanning.value = false
    }
}
