/*
 * Loads a gallery image into a Bitmap, closing the content stream once decoding ends.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object BitmapUtils {
    /**
     * 从相册 URI 读取图片；读不到或不是图片时返回 null。
     */
    @JvmStatic
    fun loadBitmap(context: Context, uri: Uri): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
}
