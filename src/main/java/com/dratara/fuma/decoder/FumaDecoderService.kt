/*
 * Decodes a Fuma code from a Bitmap by copying its full-resolution pixels into an int array. The
 * array goes to native BinaryDecoder2.decodeUnified together with a 16-byte output buffer. When
 * the call returns 0, bytesToHex formats the buffer as an uppercase hex string. A missing library,
 * a thrown exception or a nonzero return all give null.
 */
package com.dratara.fuma.decoder

import android.graphics.Bitmap
import android.util.Log
import com.brisalio.encoding.BinaryDecoder2
import java.util.Locale

/**
 * 福码解码服务
 * 委托 JNI 层 BinaryDecoder2 完成解码，输出十六进制唯一码
 */
object FumaDecoderService {

    private const val TAG = "FumaDecoder"

    /**
     * 字节数组转十六进制字符串
     * 尾部零字节不参与输出
     */
    private fun bytesToHex(bytes: ByteArray): String {
        // 找到有效字节范围（跳过尾部零填充）
        var endIndex = bytes.size - 1
        // Trailing zero bytes are trimmed; an all-zero buffer leaves endIndex at -1, and the max
        // below still emits one byte, "00".
        while (endIndex >= 0 && bytes[endIndex].toInt() == 0) {
            endIndex--
        }
        var effectiveLen = Math.max(endIndex + 1, 1)

        // 长度截断：>=16 取前9字节，>=12 取前8字节
        if (effectiveLen >= 16) {
            effectiveLen = 9
        } else if (effectiveLen >= 12) {
            effectiveLen = 8
        }

        val sb = StringBuilder(effectiveLen * 2)
        for (i in 0 until effectiveLen) {
            val v = bytes[i].toInt() and 0xFF
            // Pads values below 16 so each byte is exactly two characters, e.g. 0x0A becomes "0a",
            // then "0A" after uppercasing.
            if (v < 0x10) sb.append("0")
            sb.append(Integer.toHexString(v))
        }
        return sb.toString().uppercase(Locale.ROOT)
    }

    /**
     * 对给定的图片进行福码解码
     * @param bitmap 待解码图片
     * @return 十六进制唯一码字符串，解码失败返回null
     */
    fun decode(bitmap: Bitmap): String? {
        // 检查福码JNI库是否可用
        if (!BinaryDecoder2.isJniAvailable()) {
            Log.w(TAG, "福码JNI库(BocodeDecoderJNI)未加载，无法解码")
            return null
        }

        val w = bitmap.width; val h = bitmap.height
        val startMs = System.currentTimeMillis()

        // Unlike the BQ path, no downscaling happens here, so the array holds w*h entries at full
        // resolution.
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)

        // Sixteen bytes is also the most bytesToHex can read, so trimming and truncation work
        // within this buffer.
        val output = ByteArray(16) // 唯一码输出缓冲

        val ret: Int
        try {
            ret = BinaryDecoder2.decodeUnified(pixels, w, h, output)
        } catch (e: Throwable) {
            Log.e(TAG, "福码decodeUnified异常: ${e.message}")
            return null
        }
        val elapsed = System.currentTimeMillis() - startMs

        return if (ret == 0) {
            val hex = bytesToHex(output)
            Log.i(TAG, "福码解码成功: $hex (${elapsed} ms)")
            hex
        } else {
            Log.w(TAG, "福码解码失败: errorCode=$ret (${elapsed} ms, 输入 ${w}x${h})")
            null
        }
    }
}
