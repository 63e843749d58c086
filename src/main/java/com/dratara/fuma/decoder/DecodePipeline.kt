/*
 * Decodes two kinds of codes from a Bitmap: dot-matrix fuma codes through FumaDecoderService and
 * BQ codes through BQDecoderService, after checking that the matching native library reports
 * itself available. decodeFuma can downsample the input, crop it to the scan frame and fall back
 * to the full image. decodeBQ walks a ladder of stages, S1 to S7, each a decode attempt on a
 * differently prepared image, and stops at the first non-null result. Both entry points take
 * ownership of the input bitmap and recycle it themselves, and each intermediate bitmap is
 * recycled once it stops being needed. decodeBQ uses ML Kit to choose between a tight crop, a
 * parallel S3/S4 pair on a shared pool, or the full sequential ladder, and it records which stages
 * ran in lastBqTrace.
 */
package com.dratara.fuma.decoder

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log

import com.brarivik.encoding.ZXingDecode
import com.brisalio.encoding.BinaryDecoder2
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import util.BitmapCropper
import com.google.android.gms.tasks.Tasks

import androidx.core.math.MathUtils

import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt


/**
 * 统一解码流水线：福码（点阵 JNI）与 BQ 码（ZXing JNI）的解码链。
 *
 * BQ 梯级：
 *   S1 扫码框裁剪直解 → S2 ML Kit 定位 QR 后紧密裁剪 → S3 800px 快速路
 *   → S4 1600px 精细路 → S5 原图直解（仅原图 >1600）
 *   → S6 预处理(灰度+拉伸+锐化) → S7 Sauvola 二值化
 * ML Kit 确认整图无 QR 时，只并行跑 S3/S4，未命中即结束。
 */
object DecodePipeline {

    private const val TAG = "DecodePipeline"

    /** 福码解码输入的默认最大边长，超过则先降采样 */
    const val MAX_DECODE_DIM = 4096

    /** 快速路/精细路的解码尺寸 */
    private const val BQ_FAST_DIM = 800
    /**
     * Also the threshold for S5: only sources whose longest side is greater than this value get a
     * direct full-resolution attempt.
     */
    private const val BQ_MID_DIM = 1600

    /** 快速负路径的并行线程池（守护线程） */
    private val fastPathExecutor: ExecutorService = Executors.newFixedThreadPool(4, DecodeThreadFactory(0))

    /**
     * Builds a daemon thread named bq-fastpath; as a daemon, it does not keep the JVM alive on its
     * own.
     */
    @JvmStatic
    fun createFastPathThread(r: Runnable): Thread = Thread(r, "bq-fastpath").apply { isDaemon = true }

    /** S3：800px 快速路（快速负路径的并行任务） */
    @JvmStatic
    fun decodeBQFastDim(source: Bitmap, deadline: Long) = DecodeResultHolder("S3", decodeQuiet(source, BQ_FAST_DIM, remMs(deadline)))

    /** S4：1600px 精细路（快速负路径的并行任务） */
    @JvmStatic
    fun decodeBQMidDim(source: Bitmap, deadline: Long) = DecodeResultHolder("S4", decodeQuiet(source, BQ_MID_DIM, remMs(deadline)))

    /** 最近一次 BQ 解码的梯级轨迹（如 "S1-S2xS3"）。福码解码不写本轨迹。 */
    @Volatile var lastBqTrace: String = ""

    /** ML Kit QR 定位器，懒加载后复用 */
    @Volatile private var qrPreDetector: BarcodeScanner? = null

    fun getQrPreDetector(): BarcodeScanner {
        qrPreDetector?.let { return it }
        synchronized(this) {
            qrPreDetector?.let { return it }
            val client = BarcodeScanning.getClient(
                BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
            )
            qrPreDetector = client
            return client
        }
    }

    /** ML Kit 定位限时(秒) */
    private const val QR_PRE_DETECT_TIMEOUT_S = 3L

    /**
     * ML Kit 定位结果：box 为面积最大的 QR 包围盒（无则 null）；
     * definiteNegative=true 表示检测正常完成，异常/超时时为 false。
     */
    data class QrLocate(val box: Rect?, val definiteNegative: Boolean)

    /** 紧密裁剪的留边系数（包围盒边长×25%） */
    private const val TIGHT_PAD_RATIO = 0.25f
    /** 紧密裁剪的最小边长，不足时以包围盒中心取该尺寸 */
    private const val TIGHT_MIN_DIM = 280

    /**
     * 福码（点阵）解码入口，结束时回收 [bitmap]。
     * cropToFrame=true 先裁剪到扫码框（比例 0.733）再解码；false 原图直解。
     */
    fun decodeFuma(bitmap: Bitmap, cropToFrame: Boolean, fallbackToOriginal: Boolean = true, maxDim: Int = MAX_DECODE_DIM): String? {
        // The longest side decides whether to downsample. For example, 6000x4000 with maxDim 4096
        // gives sc ≈ 0.683 and a 4096x2730 working copy.
        val max = max(bitmap.width, bitmap.height)
        var work = bitmap
        // 超过上限的大输入先降采样
        if (max > maxDim) {
            val sc = maxDim.toFloat() / max
            work = Bitmap.createScaledBitmap(work, (work.width * sc).toInt().coerceAtLeast(1), (work.height * sc).toInt().coerceAtLeast(1), true)
            // Once a scaled copy exists, the caller's bitmap is no longer needed, so it is
            // recycled here and work becomes the only bitmap this method must release.
            if (work !== bitmap) bitmap.recycle()
            Log.i(TAG, "[解码] 输入图降采样: $max -> ${max(work.width, work.height)}（上限 $maxDim）")
        }
        // This check runs after downsampling, so the unavailable path releases work, which is
        // either the scaled copy or the original.
        if (!BinaryDecoder2.isJniAvailable()) {
            Log.e(TAG, "[解码1] 本地福码解码库(libBocodeDecoderJNI)不可用，福码解码失败（仅本地解码，不降级）")
            work.recycle(); return null
        }
        // The finally block recycles work on every exit from here, including the returns inside
        // the crop branch, so only the returned string outlives this call.
        try {
            if (cropToFrame) {
                val w = work.width; val h = work.height
                // crop 可能返回 work 自身；失败返回 null
                val c = BitmapCropper.crop(work)
                if (c != null) {
                    Log.i(TAG, "[裁剪] 裁剪到扫码框: ${w}x$h -> ${c.width}x${c.height}（比例0.733，对齐小程序cropToScanFrame）")
                    val r = decodeFumaQuiet(c)
                    // A crop that is the same object as work is left for the finally block, which
                    // avoids recycling it twice.
                    if (c !== work) c.recycle()
                    // Empty strings count as misses here, just like null.
                    if (!r.isNullOrEmpty()) return r
                    // With fallbackToOriginal false, a crop miss ends the call and the full image
                    // is never tried.
                    if (!fallbackToOriginal) {
                        Log.i(TAG, "[回退] 自动模式：裁剪解码失败，不回退原图（缩短本轮，等待下一轮拍照）")
                        return null
                    }
                    Log.i(TAG, "[回退] 裁剪解码失败，重试原图解码")
                    // ifEmpty maps an empty full-image result to null, so this branch returns
                    // either a non-empty string or null.
                    return decodeFumaQuiet(work)?.ifEmpty { null }
                }
                // Reached only when the crop itself returned null; control then falls through to
                // the full-image decode below.
                Log.w(TAG, "[裁剪] 裁剪失败，使用原图（对齐小程序回退逻辑）")
            } else {
                Log.i(TAG, "[解码] 相册路径：不裁剪，原图直接解码（对齐小程序chooseImage）")
            }
            Log.i(TAG, "[解码1] 本地福码点阵解码(${work.width}x${work.height})")
            // On this path the decoder's result is returned as it is, an empty string included.
            return decodeFumaQuiet(work)
        } finally {
            work.recycle()
        }
    }

    /** 福码解码，异常时返回 null */
    private fun decodeFumaQuiet(bitmap: Bitmap): String? =
        try { FumaDecoderService.decode(bitmap) } catch (e: Throwable) { Log.e(TAG, "[解码1] 本地福码解码异常", e); null }

    /** BQ 码 JNI 解码，异常时返回 null */
    private fun decodeQuiet(bitmap: Bitmap, maxDim: Int, timeoutMs: Int = 0): BQDecoderService.BQDecodeResult? =
        try {
            // decodeQuiet catches Throwable, so errors raised from the native decoder, as well as
            // exceptions, become a null result, which every stage treats as a miss.
            BQDecoderService.decode(bitmap, maxDim, timeoutMs)
        } catch (e: Throwable) {
            Log.e(TAG, "[解码] 本地JNI解码异常: ${e.message}")
            null
        }

    /** ML Kit 整图 QR 检测，多个结果时取面积最大的包围盒；异常/超时视为未定位（fail-open）。 */
    private fun locateQr(bitmap: Bitmap): QrLocate {
        return try {
            val input = InputImage.fromBitmap(bitmap, 0)
            // Tasks.await blocks the calling thread for up to QR_PRE_DETECT_TIMEOUT_S seconds. A
            // timeout throws and lands in the catch, which gives definiteNegative=false.
            val codes = Tasks.await(getQrPreDetector().process(input), QR_PRE_DETECT_TIMEOUT_S, TimeUnit.SECONDS)
            // Codes without a bounding box are dropped, and the largest box by width×height wins.
            // An empty list gives box=null.
            val box = codes.mapNotNull { it.boundingBox }.maxByOrNull { it.width() * it.height() }
            // definiteNegative is true whenever detection completed, even when a box was found;
            // decodeBQ reads it only when box is null.
            QrLocate(box, true)
        } catch (e: Throwable) {
            Log.w(TAG, "[定位] ML Kit QR定位异常(fail-open): ${e.message}")
            QrLocate(null, false)
        }
    }

    /** 距截止时间的剩余毫秒（至少 100）；deadlineMs=0 表示不限时，返回 0 */
    private fun remMs(deadlineMs: Long): Int =
        if (deadlineMs == 0L) 0 else (deadlineMs - System.currentTimeMillis()).toInt().coerceAtLeast(100)

    /** 追加命中阶段并记录本次 BQ 解码轨迹 */
    private fun finishTrace(trace: StringBuilder, hit: String?) {
        // '-' marks a stage that ran and missed, and 'x' marks one whose input could not be built.
        // For example, a frame crop that misses, a tight crop that misses and an S4 hit give
        // S1-S2-S3-S4.
        if (hit != null) trace.append(hit)
        // Written by each BQ call that reaches a finish, replacing the previous trace.
        lastBqTrace = trace.toString()
        Log.i(TAG, "[梯级] BQ解码轨迹: " + lastBqTrace + (if (hit != null) "（$hit 命中）" else "（全部未命中）"))
    }

    /**
     * S6：灰度 + 2%/99.8% 分位对比度拉伸 + 3×3 锐化，输出缩放到最长边 2000px；失败返回 null。
     */
    private fun enhanceForDecode(bitmap: Bitmap): Bitmap? {
        // Declared outside the try so that the catch can release a crop made before the failure.
        var cropped: Bitmap? = null
        return try {
            // If the scan-frame crop fails, the source itself is processed, and the identity
            // checks below keep the source from being recycled here.
            cropped = BitmapCropper.crop(bitmap) ?: bitmap
            val w = cropped.width; val h = cropped.height
            val n = w * h
            val pixels = IntArray(n)
            cropped.getPixels(pixels, 0, w, 0, 0, w, h)

            // 灰度及直方图
            val hist = IntArray(256)
            val gray = IntArray(n)
            for (i in 0 until n) {
                val c = pixels[i]
                // Integer luma with weights summing to 1000, so white (255,255,255) maps to 255
                // and every value stays in 0..255 for the histogram index.
                val g = (((c shr 16) and 0xFF) * 299 + ((c shr 8) and 0xFF) * 587 + (c and 0xFF) * 114) / 1000
                gray[i] = g
                hist[g]++
            }

            // 以低端 2%、高端 0.2% 分位作为拉伸区间，区间过窄则不拉伸
            val loCount = (n * 0.02).toInt()
            var lo = 0
            var acc = 0
            while (true) {
                // The lo >= 256 guard fires only if the histogram totals less than loCount, and
                // then lo falls back to 0.
                if (lo >= 256) { lo = 0; break }
                acc += hist[lo]
                if (acc >= loCount) break
                lo++
            }
            // n - hiCount is the top 0.2%. For n = 1,000,000, hiCount = 998,000, so hi is the
            // highest level whose cumulative count from white reaches 2,000.
            val hiCount = (n * 0.998).toInt()
            var hi = 255
            acc = 0
            while (true) {
                if (hi < 0) { hi = 255; break }
                acc += hist[hi]
                if (acc >= n - hiCount) break
                hi--
            }
            // A narrow span such as lo=100, hi=115 resets to the full 0..255 range, which makes
            // the mapping below the identity.
            if (hi - lo < 20) { lo = 0; hi = 255 }
            val range = (hi - lo).coerceAtLeast(1)
            for (i in 0 until n) {
                // Linear stretch. With lo=30 and hi=220 (range 190), grey 125 maps to 95·255/190 =
                // 127, and values outside lo..hi clip to 0 or 255.
                val v = ((gray[i] - lo) * 255 / range).coerceIn(0, 255)
                pixels[i] = (0xFF shl 24) or (v shl 16) or (v shl 8) or v
            }

            // 锐化：v = 2·中心 − 3×3 邻域均值
            val stretched = pixels.copyOf()
            for (y in 0 until h) {
                for (x in 0 until w) {
                    var sum = 0
                    var count = 0
                    var yy = max(y - 1, 0)
                    // The loop bounds clip the 3×3 window at the borders, so a corner pixel
                    // averages 4 pixels and an edge pixel averages 6; count keeps the mean
                    // correct.
                    while (yy <= y + 1 && yy < h) {
                        var xx = max(x - 1, 0)
                        while (xx <= x + 1 && xx < w) {
                            sum += stretched[yy * w + xx] and 0xFF
                            count++
                            xx++
                        }
                        yy++
                    }
                    val idx = y * w + x
                    val center = stretched[idx] and 0xFF
                    // This equals center + (center − mean). With center 200 and mean 150 the
                    // result is 250, and flat areas stay unchanged.
                    val v = (center - sum / count + center).coerceIn(0, 255)
                    pixels[idx] = (0xFF shl 24) or (v shl 16) or (v shl 8) or v
                }
            }
            val enhanced = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)

            // 缩放到最长边 2000px
            val scale = 2000f / max(w, h)
            // The target is always a 2000px longest side, so smaller inputs are enlarged too:
            // 1000x800 becomes 2000x1600, and 3000x2000 becomes 2000x1333.
            val sw = (w * scale).toInt().coerceAtLeast(1)
            val sh = (h * scale).toInt().coerceAtLeast(1)
            // Only an image whose long side is already 2000px skips the extra scaled bitmap.
            val result = if (sw == w && sh == h) enhanced else Bitmap.createScaledBitmap(enhanced, sw, sh, true)
            if (result !== enhanced) enhanced.recycle()

            Log.i(TAG, "[增强] S6预处理: ${w}x$h lo=$lo hi=$hi -> ${sw}x$sh")
            // The crop is released on success too; the catch does the same for failures that
            // happen after the crop was made.
            if (cropped !== bitmap) cropped.recycle()
            result
        } catch (e: Throwable) {
            Log.w(TAG, "[增强] S6预处理异常: ${e.message}")
            if (cropped != null && cropped !== bitmap) cropped.recycle()
            null
        }
    }

    /**
     * S7：Sauvola 自适应二值化（积分图实现）。
     *  threshold = mean * (1 + k * (stddev / R - 1))，k=0.2，R=128；
     *  输出缩放到最长边 2000px；失败返回 null。
     */
    private fun sauvolaForDecode(bitmap: Bitmap): Bitmap? {
        var cropped: Bitmap? = null
        return try {
            cropped = BitmapCropper.crop(bitmap) ?: bitmap
            val w = cropped.width; val h = cropped.height
            val pixels = IntArray(w * h)
            cropped.getPixels(pixels, 0, w, 0, 0, w, h)

            // 步1：灰度（BT.601 权重）
            val gray = IntArray(w * h)
            for (i in gray.indices) {
                val c = pixels[i]
                gray[i] = (((c shr 16) and 0xFF) * 299 + ((c shr 8) and 0xFF) * 587 + (c and 0xFF) * 114) / 1000
            }

            // 步2：积分图及平方积分图
            val integralStride = w + 1
            // The integral arrays carry an extra zero row and column (stride w+1), so a window
            // touching the top or left edge needs no special case. Long is used because a sum of
            // squares over a multi-megapixel image exceeds the Int range (255² × 4,000,000 ≈
            // 2.6e11).
            val integral = LongArray(integralStride * (h + 1))
            val integralSq = LongArray(integralStride * (h + 1))
            for (y in 0 until h) {
                var rowSum = 0L
                var rowSumSq = 0L
                val rowBase = (y + 1) * integralStride
                val prevBase = y * integralStride
                for (x in 0 until w) {
                    val g = gray[y * w + x].toLong()
                    rowSum += g
                    rowSumSq += g * g
                    // Each entry is the row sum so far plus the entry directly above, which gives
                    // the sum of all pixels above and to the left of (x, y) inclusive.
                    integral[rowBase + x + 1] = integral[prevBase + x + 1] + rowSum
                    integralSq[rowBase + x + 1] = integralSq[prevBase + x + 1] + rowSumSq
                }
            }

            // 步3：逐像素 Sauvola 阈值，窗口 min(w,h)/60，限定在 15..45
            val window = MathUtils.clamp(minOf(w, h) / 60, 15, 45)
            val r = 128.0
            val k = 0.2
            // The window extends half pixels on each side, so a window of 20 covers 21×21 in the
            // interior. At the borders it shrinks, and area is computed from the clipped bounds.
            val half = window / 2
            val out = IntArray(w * h)
            for (y in 0 until h) {
                val y0 = max(0, y - half)
                val y1 = min(h, y + half + 1)
                for (x in 0 until w) {
                    val x0 = max(0, x - half)
                    val x1 = min(w, x + half + 1)
                    val area = ((y1 - y0) * (x1 - x0)).toDouble()
                    // 窗口和 = I(y1,x1)-I(y0,x1)-I(y1,x0)+I(y0,x0)
                    val sum = integral[y1 * integralStride + x1] - integral[y0 * integralStride + x1] -
                            integral[y1 * integralStride + x0] + integral[y0 * integralStride + x0]
                    val sumSq = integralSq[y1 * integralStride + x1] - integralSq[y0 * integralStride + x1] -
                            integralSq[y1 * integralStride + x0] + integralSq[y0 * integralStride + x0]
                    val mean = sum / area
                    // Variance computed as E[g²] − mean² can come out slightly negative through
                    // floating-point rounding, so it is floored at 0 before sqrt.
                    var variance = sumSq / area - mean * mean
                    if (variance < 0.0) variance = 0.0
                    val stddev = sqrt(variance)
                    // Example: mean 100 and stddev 64 give 100·(1 + 0.2·(0.5 − 1)) = 90. In a flat
                    // region (stddev 0) the threshold is 0.8·mean, so pixels near the local mean
                    // turn white.
                    val threshold = mean * (1.0 + k * (stddev / r - 1.0))
                    val g = gray[y * w + x]
                    // 二值化：亮于 threshold 为白(255)，否则黑(0)
                    val bin = if (g > threshold) 255 else 0
                    out[y * w + x] = (0xFF shl 24) or (bin shl 16) or (bin shl 8) or bin
                }
            }
            val binary = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)

            // 步4：缩放到最长边 2000px
            val maxDim = 2000
            val mx = max(w, h)
            // The same 2000px rule as S6, enlarging or shrinking. Scaling is filtered, so the
            // returned image may hold grey values along edges.
            val scale = maxDim.toFloat() / mx
            val sw = (w * scale).toInt().coerceAtLeast(1)
            val sh = (h * scale).toInt().coerceAtLeast(1)
            val final = if (sw == w && sh == h) binary else Bitmap.createScaledBitmap(binary, sw, sh, true)
            if (final !== binary) binary.recycle()

            Log.i(TAG, "[二值] S7 Sauvola: ${w}x$h win=$window -> ${sw}x$sh")
            if (cropped !== bitmap) cropped.recycle()
            final
        } catch (e: Throwable) {
            Log.w(TAG, "[二值] S7 Sauvola异常: ${e.message}")
            if (cropped != null && cropped !== bitmap) cropped.recycle()
            null
        }
    }

    /**
     * 按 QR 包围盒紧密裁剪（四周留边 25%），裁片任一边不足 [TIGHT_MIN_DIM] 时
     * 以包围盒中心取 280×280 区域；失败返回 null。
     */
    private fun tightCrop(bitmap: Bitmap, rect: Rect): Bitmap? {
        return try {
            // Padding is 25% of the box on each side. For example, box (100,100)-(500,500) gives a
            // pad of 100 and a crop of (0,0)-(600,600) when the bitmap is large enough.
            val padX = (rect.width() * TIGHT_PAD_RATIO).toInt()
            val padY = (rect.height() * TIGHT_PAD_RATIO).toInt()
            var sx = (rect.left - padX).coerceAtLeast(0)
            var sy = (rect.top - padY).coerceAtLeast(0)
            var w = (rect.right + padX).coerceAtMost(bitmap.width) - sx
            var h = (rect.bottom + padY).coerceAtMost(bitmap.height) - sy
            // Small boxes switch to a 280 window around the box centre. Box (50,50)-(150,150) pads
            // to 150×150, then centre 100 gives sx 0 (clamped from −40) and width 240, so near an
            // edge the result can still be under 280.
            if (w < TIGHT_MIN_DIM || h < TIGHT_MIN_DIM) {
                val cx = (rect.left + rect.right) / 2
                val cy = (rect.top + rect.bottom) / 2
                val half = TIGHT_MIN_DIM / 2
                sx = (cx - half).coerceAtLeast(0); sy = (cy - half).coerceAtLeast(0)
                w = (cx + half).coerceAtMost(bitmap.width) - sx
                h = (cy + half).coerceAtMost(bitmap.height) - sy
            }
            Log.i(TAG, "[定位] 紧密裁剪: box=$rect -> ($sx,$sy)-(${sx + w},${sy + h})")
            // A box that lies outside the bitmap yields a zero or negative size, which
            // createBitmap rejects with an exception; the catch turns that into null.
            Bitmap.createBitmap(bitmap, sx, sy, w, h)
        } catch (e: Throwable) { Log.w(TAG, "[定位] 紧密裁剪异常: ${e.message}"); null }
    }

    /**
     * BQ 码解码入口，按 S1→S7 梯级逐级尝试，结束时回收 [source]。
     *
     * @param cropToFrame    是否先裁剪到扫码框解码（S1）
     * @param reserved       未使用
     * @param timeoutMs      总超时(ms)，≤0 不限时
     * @param fallbackToFull S1 失败后是否继续全图梯级
     */
    fun decodeBQ(source: Bitmap, cropToFrame: Boolean, reserved: Boolean, timeoutMs: Int = 0, fallbackToFull: Boolean = true): BQDecoderService.BQDecodeResult? {
        // The native check comes first, so an unavailable library still releases source.
        if (!ZXingDecode.isJniAvailable()) {
            Log.e(TAG, "[解码1] 本地JNI库(libZXingLibJNI)不可用，BQ码解码失败")
            source.recycle(); return null
        }
        // deadline is an absolute wall-clock time, and 0 makes remMs pass 0 to every stage. Each
        // stage gets only the time that remains, so later stages receive shorter limits, down to a
        // floor of 100ms.
        val deadline = if (timeoutMs > 0) System.currentTimeMillis() + timeoutMs else 0L
        val trace = StringBuilder()
        try {
        // S1：扫码框裁剪后直解
        if (cropToFrame) {
            val cropped = BitmapCropper.crop(source)
            if (cropped != null) {
                // S1 passes Int.MAX_VALUE as the size limit, unlike the 800 and 1600 limits of S3
                // and S4.
                val r = decodeQuiet(cropped, Int.MAX_VALUE, remMs(deadline))
                if (cropped !== source) cropped.recycle()
                // Every exit recycles source, either before returning or in the final catch that
                // rethrows, so the caller gives up source on entry. Only the S3/S4 fast path leaves
                // it to the garbage collector while one of its pool tasks may still be reading it.
                if (r != null) { finishTrace(trace, "S1"); source.recycle(); return r }
                trace.append("S1-")
                // 自动模式不回退全图
                if (!fallbackToFull) {
                    Log.i(TAG, "[梯级] 自动模式：扫码框裁剪解码失败，不回退全图（缩短本轮，等待下一轮拍照）")
                    finishTrace(trace, null)
                    source.recycle(); return null
                }
            } else {
                trace.append("S1x")
                if (!fallbackToFull) {
                    Log.i(TAG, "[梯级] 自动模式：扫码框裁剪失败，不回退全图（等待下一轮拍照）")
                    finishTrace(trace, null)
                    source.recycle(); return null
                }
            }
        }

        // S2：ML Kit 定位 QR 包围盒后紧密裁剪
        val locate = locateQr(source)
        val box = locate.box
        if (box != null) {
            val tight = tightCrop(source, box)
            if (tight != null) {
                val r = decodeQuiet(tight, BQ_MID_DIM, remMs(deadline))
                if (tight !== source) tight.recycle()
                if (r != null) { finishTrace(trace, "S2"); source.recycle(); return r }
                trace.append("S2-")
            } else {
                trace.append("S2x")
            }
        } else {
            trace.append("S2x")
            // ML Kit 正常完成且未检出 QR：S3/S4 并行快速路径，先命中者获胜，未命中即结束（跳过 S5~S7）
            if (locate.definiteNegative) {
                val fastPathStart = System.currentTimeMillis()
                val completionService = ExecutorCompletionService<DecodeResultHolder>(fastPathExecutor)
                // Both tasks share source and the same absolute deadline, and they differ only in
                // the index argument.
                completionService.submit(DecodeTask(source, deadline, 0) as java.util.concurrent.Callable<DecodeResultHolder>)
                completionService.submit(DecodeTask(source, deadline, 1) as java.util.concurrent.Callable<DecodeResultHolder>)
                // At most two results are taken, and a miss from the first finisher keeps waiting
                // for the second. source is recycled only once both tasks have finished.
                var taken = 0
                for (i in 0 until 2) {
                    val future = try {
                        // Each wait is capped at 45 s, independently of the decode deadline. A
                        // null from poll ends the loop without waiting for the other task.
                        completionService.poll(45, java.util.concurrent.TimeUnit.SECONDS)
                    } catch (e: Throwable) { Log.w(TAG, "[梯级] 快速负路径等待异常: ${e.message}"); null }
                    if (future == null) break
                    taken++
                    val result = try { future.get() } catch (e: Throwable) { null }
                    if (result?.result != null) {
                        Log.i(TAG, "[梯级] 快速负路径 ${result.label} 命中（耗时${System.currentTimeMillis() - fastPathStart}ms）")
                        finishTrace(trace, result.label)
                        if (taken == 2) source.recycle()
                        return result.result
                    }
                }
                // This marker is appended even when the loop stopped early after one result or
                // none.
                trace.append("S3-S4-")
                Log.w(TAG, "[梯级] 未检出QR包围盒，快速负路径结束（跳过S5~S7，耗时${System.currentTimeMillis() - fastPathStart}ms），trace=$trace")
                finishTrace(trace, null)
                if (taken == 2) source.recycle()
                return null
            }
        }
        // S3：800px 快速路
        var r = decodeQuiet(source, BQ_FAST_DIM, remMs(deadline))
        if (r != null) { finishTrace(trace, "S3"); source.recycle(); return r }
        trace.append("S3-")
        // S4：1600px 精细路
        r = decodeQuiet(source, BQ_MID_DIM, remMs(deadline))
        if (r != null) { finishTrace(trace, "S4"); source.recycle(); return r }
        trace.append("S4-")
        // S5：原图直解，仅原图最长边 >1600 时
        if (maxOf(source.width, source.height) > BQ_MID_DIM) {
            r = decodeQuiet(source, Int.MAX_VALUE, remMs(deadline))
            if (r != null) { finishTrace(trace, "S5"); source.recycle(); return r }
            trace.append("S5-")
        }
        // S6：灰度 + 拉伸 + 锐化预处理
        val pre = enhanceForDecode(source)
        if (pre != null) {
            r = decodeQuiet(pre, Int.MAX_VALUE, remMs(deadline))
            // The identity check keeps source alive for S7 and for the final recycle.
            if (pre !== source) pre.recycle()
            if (r != null) { finishTrace(trace, "S6"); source.recycle(); return r }
            trace.append("S6-")
        }
        // S7：Sauvola 二值化
        val sauvola = sauvolaForDecode(source)
        if (sauvola != null) {
            r = decodeQuiet(sauvola, Int.MAX_VALUE, remMs(deadline))
            if (sauvola !== source) sauvola.recycle()
            if (r != null) { finishTrace(trace, "S7"); source.recycle(); return r }
            trace.append("S7-")
        }
        // Reached only when every attempted stage missed.
        finishTrace(trace, null)
        source.recycle()
        return null
        } catch (e: Throwable) {
            // Recycling before the rethrow keeps the ownership rule: source is released even when
            // a stage throws something the quiet wrappers do not catch.
            source.recycle(); throw e
        }
    }
}
