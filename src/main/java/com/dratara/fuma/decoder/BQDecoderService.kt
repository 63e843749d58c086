/*
 * Turns an Android Bitmap into a BQ decode result by copying its ARGB pixels, first downscaling
 * when the longest side exceeds a limit, and handing the pixel array to the native ZXingDecode
 * routines. decode checks that the native library is available and builds the pixel array. It may
 * create a temporary scaled bitmap, which is recycled on every exit. It then calls either the
 * budgeted or the unbudgeted native decoder. A filled QRInfo becomes a BQDecodeResult through
 * buildResult only when both the return value and errorCode are zero. initNCNN separately tries
 * once to enable the native detection model from app assets, and caches the outcome in a volatile
 * flag shared across threads.
 */
package com.dratara.fuma.decoder

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.brarivik.encoding.QRInfo
import com.brarivik.encoding.ZXingDecode

/**
 * BQ码解码服务
 * 委托 JNI 层 ZXingDecode 完成解码
 */
object BQDecoderService {

    private const val TAG = "BQDecoder"
    /**
     * Default longest-side limit for decode; for example, a 1600x1200 image gives scale 0.5 and is
     * decoded at 800x600.
     */
    private const val MAX_DIM = 800

    /** NCNN 模型文件名 */
    private const val NCNN_PARAM_FILE = "qr_detect.param"
    private const val NCNN_BIN_FILE = "qr_detect.bin"

    /** 解码结果 */
    data class BQDecodeResult(
        /** 直接字符串码 */
        val qrCode: String,
        /** 算法解析码 */
        val bocodeCode: String,
        /** 是否算法验收通过 */
        val checked: Int
    )

    /**
     * 对 Bitmap 进行BQ码解码
     *
     * @param bitmap   待解码的图片，为 null 时直接返回 null
     * @param maxDim   最长边上限（默认800px），超出则等比缩放
     * @param budgetMs JNI DecodeUnifiedBudget 的预算(ms)；<=0 走无预算版
     * @return BQ 解码结果，不可读时返回 null
     */
    fun decode(bitmap: Bitmap?, maxDim: Int = MAX_DIM, budgetMs: Int = 0): BQDecodeResult? {
        /**
         * Null input returns before the native library check or any pixel allocation.
         */
        if (bitmap == null) {
            return null
        }

        // 检查BQ码JNI库是否可用
        if (!ZXingDecode.isJniAvailable()) {
            Log.w(TAG, "BQ码JNI库(ZXingLibJNI)未加载，无法解码")
            return null
        }

        val startMs = System.currentTimeMillis()
        val w = bitmap.width; val h = bitmap.height

        // 缩放控制：最长边限制maxDim，保持比例
        val quadruple: Quadruple<Int, Int, IntArray, Bitmap?> = if (Math.max(w, h) > maxDim) {
            // The scale comes from the longer side, so that side lands on maxDim and the other
            // keeps the aspect ratio.
            val scale = maxDim.toFloat() / Math.max(w, h)
            // toInt truncates, so very thin images need the clamp: 4000x2 gives scale 0.2, and
            // 2*0.2=0.4 becomes 0, then 1.
            var nw = (w * scale).toInt(); if (nw < 1) nw = 1
            var nh = (h * scale).toInt(); if (nh < 1) nh = 1
            Log.i(TAG, "BQ解码开始: ${w}x${h} → 下采样至 ${nw}x${nh}")
            val scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true)
            val pix = IntArray(nw * nh)
            // Stride nw gives a tightly packed row-major array, matching the width and height
            // passed to the native call.
            scaled.getPixels(pix, 0, nw, 0, 0, nw, nh)
            Quadruple(nw, nh, pix, scaled)
        } else {
            Log.i(TAG, "BQ解码开始: ${w}x${h}")
            val pix = IntArray(w * h)
            bitmap.getPixels(pix, 0, w, 0, 0, w, h)
            // The unscaled path puts null in the fourth slot, so the finally block never recycles
            // the caller's own bitmap.
            Quadruple(w, h, pix, null)
        }
        val actualW = quadruple.first
        val actualH = quadruple.second
        val pixels = quadruple.third
        val scaledBitmap = quadruple.fourth

        try {
            val info = QRInfo()
            // budgetMs>0 时走带预算的解码，否则走无预算版
            val ret = try {
                if (budgetMs > 0) {
                    ZXingDecode.DecodeUnifiedBudget(pixels, actualW, actualH, info, budgetMs)
                } else {
                    ZXingDecode.DecodeUnified(pixels, actualW, actualH, info)
                }
            } catch (e: Throwable) {
                Log.e(TAG, "BQ DecodeUnified异常: ${e.message}")
                return null
            }
            val elapsed = System.currentTimeMillis() - startMs

            // Both the native return value and QRInfo.errorCode must be zero; any other
            // combination is logged with the partial text and yields null.
            if (ret == 0 && info.errorCode == 0) {
                val result = buildResult(info)
                Log.i(TAG, "BQ解码成功: bocodeCode=${result.bocodeCode} (${elapsed} ms)")
                return result
            }
            Log.w(TAG, "BQ解码失败: ret=$ret, errorCode=${info.errorCode}, text=${info.text} (${elapsed} ms)")
            return null
        } finally {
            scaledBitmap?.recycle()
        }
    }

    /**
     * 构建BQ解码结果
     * qrCode 取 text，bocodeCode 取 bocodeText（空则为""），checked=1（调用方已判 errorCode==0）
     */
    private fun buildResult(info: QRInfo): BQDecodeResult {
        // checked is fixed at 1 because decode calls this only after both zero checks; null text
        // fields become empty strings.
        return BQDecodeResult(
            qrCode = info.text ?: "",
            bocodeCode = info.bocodeText ?: "",
            checked = 1
        )
    }

    /** NCNN 是否已初始化 */
    @Volatile
    private var ncnnInitialized: Boolean? = null

    /**
     * 初始化 NCNN CNN 检测层
     * 幂等：多次调用只初始化一次
     *
     * 初始化失败时使用 ZXing 多策略管线
     *
     * @return true=NCNN 已就绪，false=降级为纯 ZXing
     */
    fun initNCNN(context: Context): Boolean {
        // 已尝试过初始化，直接返回
        ncnnInitialized?.let { return it }

        // JNI 库未加载，标记为不可用
        if (!ZXingDecode.isJniAvailable()) {
            // Storing false means later calls return through the cached check at the top without
            // retrying.
            ncnnInitialized = false
            return false
        }

        synchronized(this) {
            // Rechecked under the lock so concurrent first callers run tryInitNCNN only once;
            // after that, the unlocked check at the top skips the lock.
            if (ncnnInitialized != null) return ncnnInitialized!!
            val result = ZXingDecode.tryInitNCNN(
                context.assets, NCNN_PARAM_FILE, NCNN_BIN_FILE
            )
            // Both true and false are cached, so a failed initialisation is never retried in this
            // process.
            ncnnInitialized = result
            if (result) {
                Log.i(TAG, "NCNN CNN检测层已启用，实物照片QR检测率将提升")
            } else {
                Log.i(TAG, "NCNN CNN检测层不可用，使用ZXing多策略管线（功能正常）")
            }
            return result
        }
    }

    /**
     * 简单的四元组，用于内部返回值
     */
    class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
}
