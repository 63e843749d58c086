/*
 * Helpers for the scan screens: cut the centred square scan frame out of a photo, and find http or
 * https links in decoded text. Cropping reports any failure as null instead of throwing.
 */
package util

import android.graphics.Bitmap

/**
 * 扫码框裁剪与链接识别工具。
 */
object BitmapCropper {

    /** 扫码框边长占图片短边的比例（对齐小程序 cropToScanFrame） */
    private const val FRAME_RATIO = 0.733f

    /**
     * A match runs until whitespace, a quote or an angle bracket, so a trailing comma or full stop
     * stays part of it.
     */
    private val URL_REGEX = Regex("https?://[^\\s\"'<>]+", RegexOption.IGNORE_CASE)

    /**
     * 以图片中心为中心，裁剪出边长为短边×0.733 的正方形扫码框区域；失败返回 null。
     */
    @JvmStatic
    fun crop(bitmap: Bitmap): Bitmap? {
        return try {
            // Example: 640x480 gives side 351 (480*0.733 truncated), left (640-351)/2 = 144 and
            // top (480-351)/2 = 64.
            val side = (minOf(bitmap.width, bitmap.height) * FRAME_RATIO).toInt()
            // Only a short side of 1 px truncates to 0 here.
            if (side < 1) return null
            val left = (bitmap.width - side) / 2
            val top = (bitmap.height - side) / 2
            Bitmap.createBitmap(bitmap, left, top, side, side)
        } catch (e: Exception) {
            null
        }
    }

    /** 整段文本是否为 http/https 链接 */
    @JvmStatic
    fun isUrl(text: String?): Boolean {
        val t = text?.trim() ?: return false
        return t.startsWith("http://", ignoreCase = true) || t.startsWith("https://", ignoreCase = true)
    }

    /** 从文本中取出第一个 http/https 链接，没有则返回 null */
    @JvmStatic
    fun extractUrl(text: String?): String? = text?.let { URL_REGEX.find(it)?.value }

    /** 码值对应的网页地址：码值中含链接则打开该链接，否则返回 null（进入结果页） */
    @JvmStatic
    fun toPageUrl(code: String): String? = extractUrl(code)
}
