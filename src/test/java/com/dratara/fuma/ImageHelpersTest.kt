/*
 * Draws real QR codes with ZXing's QRCodeWriter onto white bitmaps and runs them through the
 * detector, the decoder, the frame cropper and the preprocessor under Robolectric. Each test
 * builds its input with filled() and qrImage() and reads results back with pixels() or getPixel.
 * It checks the normal result and also the null that comes back for blank or degenerate input. The
 * quarter-turn helper is reached by reflection, and decode retries are observed through ShadowLog
 * messages, so these tests depend on a private method signature and on exact log text.
 */
package com.dratara.fuma

import android.graphics.Bitmap
import android.graphics.Color
import com.brarivik.encoding.QRDetector
import com.brarivik.encoding.ZXingDecode
import com.dratara.fuma.decoder.ImagePreprocessor
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import util.BitmapCropper

@RunWith(RobolectricTestRunner::class)
class ImageHelpersTest {
    private val text = "https://fuma.example/q?id=42"

    /**
     * Opaque ARGB_8888 bitmap of a single colour, the base for every synthetic image in this
     * class.
     */
    private fun filled(w: Int, h: Int, color: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /**
     * Row-major copy of all pixels with stride equal to width, so index j * width + i holds pixel
     * (i, j), the layout the pixel-array decoders receive.
     */
    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

    /** A QR code of [size] px drawn at (x, y) on a white w×h image. */
    private fun qrImage(w: Int, h: Int, x: Int, y: Int, size: Int): Bitmap {
        // The matrix is exactly size×size with its quiet zone included, so x + size and y + size
        // must fit inside the w×h image or setPixel throws.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val img = filled(w, h, Color.WHITE)
        for (i in 0 until m.width) for (j in 0 until m.height) if (m[i, j]) img.setPixel(x + i, y + j, Color.BLACK)
        return img
    }

    @Test
    fun qrHelpersFindCropAndReadAMadeImage() {
        // The 150 px code sits at (100, 150) in a 300×400 image, so detection has to work away
        // from the origin and on a frame that is not square.
        val img = qrImage(300, 400, 100, 150, 150)
        val corners = QRDetector.detectQRCorners(img)!!
        assertTrue(corners.size >= 3)
        // Margin 0.5 and target 200: the square around the corners comes back scaled to exactly
        // 200×200 and must still decode.
        val crop = QRDetector.cropAndResize(img, corners, 0.5, 200)!!
        assertEquals(200 to 200, crop.width to crop.height)
        assertEquals(text, QRDetector.decodeQR(crop)!!.text)
        // A blank image has no finder patterns, so detection gives null rather than an empty
        // array.
        assertNull(QRDetector.detectQRCorners(filled(120, 120, Color.WHITE)))
        // a crop spanning a whole immutable square is the source itself, which the resize leaves usable
        val square = qrImage(300, 300, 75, 75, 150).copy(Bitmap.Config.ARGB_8888, false)
        QRDetector.cropAndResize(square, QRDetector.detectQRCorners(square)!!, 2.0, 200)!!
        assertFalse(square.isRecycled)

        val px = pixels(img)
        // getQRResult takes the raw ARGB array with its width and height, not a Bitmap.
        assertEquals(text, ZXingDecode.getQRResult(px, 300, 400)!!.text)
        assertNull(ZXingDecode.getQRResult(pixels(filled(120, 120, Color.WHITE)), 120, 120))
        val matrix = ZXingDecode.getBitMatrix(px, 300, 400)!!
        assertEquals(300 to 400, matrix.width to matrix.height)
        // Each flat index maps to column it % 300 and row it / 300, and a set bit must coincide
        // exactly with a pure black source pixel.
        assertTrue((0 until 300 * 400).all { matrix[it % 300, it / 300] == (px[it] == Color.BLACK) })

        // Y plane with row padding: rotated 90° while read, decoded by Java ZXing
        val stride = 304
        // Stride 304 gives each row 4 padding bytes filled with 0xFF, so the reader must step
        // between rows by stride, not by width.
        val y = ByteArray(stride * 400) { 0xFF.toByte() }
        // For pure black or white ARGB pixels the low byte already equals the grey level, so it
        // serves as the luminance value.
        for (j in 0 until 400) for (i in 0 until 300) y[j * stride + i] = (px[j * 300 + i] and 0xFF).toByte()
        assertEquals(text, ZXingDecode.decodeQRFromYuv(y, 300, 400, stride, 1))

        // decodeFromPixels pads by 10 px and hands each quarter turn to the JNI stand-in until one reads
        val tries = {
            ShadowLog.getLogsForTag("ZXingDecode").map { it.msg }.filter { it.startsWith("BQ decode: rotation") }
                .map { it.substringAfter("=").substringBefore(",") to it.substringAfter("size=").substringBefore(",") }
        }
        // Clearing the log first limits tries() to the attempts made by this call.
        ShadowLog.clear()
        // A 116 px image padded by 10 px on each side becomes 136×136, and the unrotated attempt
        // reads it, so exactly one try is logged.
        val info = ZXingDecode.decodeFromPixels(pixels(qrImage(116, 116, 0, 0, 116)), 116, 116)!!
        assertEquals(text, info.text)
        // Error code 0 accompanies a successful read.
        assertEquals(0, info.errorCode)
        assertEquals("68747470733A2F2F66756D612E657861", info.bocodeText)
        assertEquals(listOf("0°" to "136x136"), tries())
        ShadowLog.clear()
        // A blank 60×40 image is padded to 80×60 and tried at all four turns. Odd turns swap the
        // sides to 60×80, and the result is null after the fourth failure.
        assertNull(ZXingDecode.decodeFromPixels(pixels(filled(60, 40, Color.WHITE)), 60, 40))
        assertEquals(listOf("0°" to "80x60", "90°" to "60x80", "180°" to "80x60", "270°" to "60x80"), tries())
    }

    @Test
    fun rotatePixelsTurnsClockwiseByQuarterTurns() {
        // The method is fetched by its exact (IntArray, Int, Int, Int) signature and later invoked
        // on null, so it must be static.
        val rotate = ZXingDecode::class.java.getDeclaredMethod("rotatePixels", IntArray::class.java, Int::class.java, Int::class.java, Int::class.java)
        rotate.isAccessible = true
        val src = intArrayOf(1, 2, 3, 4, 5, 6) // 3 wide, 2 high
        fun turn(r: Int) = rotate.invoke(null, src, 3, 2, r) as IntArray
        // Rotation 0 returns the very same array instance, not a copy.
        assertSame(src, turn(0))
        // A clockwise turn of the grid [1 2 3 / 4 5 6] makes each new row an old column read from
        // bottom to top, so row 0 is 4, 1.
        assertArrayEquals(intArrayOf(4, 1, 5, 2, 6, 3), turn(1)) // 2 wide, 3 high
        // A half turn is the array reversed.
        assertArrayEquals(intArrayOf(6, 5, 4, 3, 2, 1), turn(2))
        // Three quarter turns make new row 0 the old last column read from top to bottom: 3, 6.
        assertArrayEquals(intArrayOf(3, 6, 2, 5, 1, 4), turn(3))
    }

    @Test
    fun cropSquareClampsAtTheEdges() {
        val src = filled(300, 200, Color.WHITE).apply { setPixel(0, 0, Color.RED) }
        fun pt(x: Int, y: Int) = ResultPoint(x.toFloat(), y.toFloat())
        // code near the top-left corner: 141 px wide, 50% margin → 282, clamped to the 200 px height
        val crop = QRDetector.cropSquareFromPoints(src, arrayOf(pt(20, 20), pt(120, 20), pt(20, 120)), 0.5)!!
        assertEquals(200 to 200, crop.width to crop.height)
        // The red origin pixel shows that the clamped square was moved inside the image, not
        // shrunk, and now starts at (0, 0).
        assertEquals(Color.RED, crop.getPixel(0, 0))
        // a code past the bottom-right corner leaves under 50 px; too few points
        assertNull(QRDetector.cropSquareFromPoints(src, arrayOf(pt(300, 200), pt(340, 200), pt(300, 240)), 0.5))
        assertNull(QRDetector.cropSquareFromPoints(src, arrayOf(pt(20, 20), pt(120, 20)), 0.5))
    }

    @Test
    fun preprocessorThresholdsEqualisesBlursAndUpscales() {
        val img = filled(20, 20, Color.rgb(200, 200, 200))
        for (j in 0 until 20) img.setPixel(9, j, Color.rgb(60, 60, 60))
        // The dark column at x = 9 lies well below the mean of any 5 px window around it, so it
        // turns black, while flat areas away from it stay white.
        val bw = ImagePreprocessor.adaptiveThreshold(img, 5, 10)!!
        assertEquals(Color.BLACK, bw.getPixel(9, 9))
        assertEquals(Color.WHITE, bw.getPixel(2, 2))
        assertEquals(Color.WHITE, bw.getPixel(10, 9)) // lighter than its darkened neighbourhood
        assertNull(ImagePreprocessor.adaptiveThreshold(img, 4, 10)) // even block size

        // one tile, no clipping: levels 50 and 150 (half the pixels each) spread to 128 and 255
        val two = filled(16, 16, Color.rgb(50, 50, 50)).apply { for (i in 8 until 16) for (j in 0 until 16) setPixel(i, j, Color.rgb(150, 150, 150)) }
        // Half the pixels at level 50 give a cumulative share of 0.5 there, and 0.5 × 255 rounds
        // to 128. Level 150 reaches a share of 1, which gives 255.
        val eq = ImagePreprocessor.applyCLAHE(two, 1000.0, 1, 1)!!
        assertEquals(Color.rgb(128, 128, 128), eq.getPixel(2, 2))
        assertEquals(Color.WHITE, eq.getPixel(12, 2))
        // two tiles across: the first half tile takes tile 0 alone (50 → 255), with no extrapolation
        assertEquals(Color.WHITE, ImagePreprocessor.applyCLAHE(two, 1000.0, 2, 1)!!.getPixel(0, 2))

        // the blur keeps a flat image flat inside and darkens its border (no renormalisation there)
        val blur = ImagePreprocessor.gaussianBlur(filled(10, 10, Color.rgb(200, 100, 40)), 5)!!
        // A tolerance of 1 allows for rounding of the weighted sum in the flat interior.
        assertTrue(Math.abs(Color.red(blur.getPixel(5, 5)) - 200) <= 1)
        assertTrue(Color.red(blur.getPixel(0, 0)) < 120) // about 200 × 0.55

        // The factor comes from the longer side: 600 / 300 = 2, so 300×200 becomes 600×400. A
        // 700×100 image already exceeds 600 and comes back as the same instance.
        val up = ImagePreprocessor.upscaleIfNeeded(filled(300, 200, Color.GRAY), 600)!!
        assertEquals(600 to 400, up.width to up.height)
        val big = filled(700, 100, Color.GRAY)
        assertSame(big, ImagePreprocessor.upscaleIfNeeded(big, 600))
        // QRDetector scales by the shorter side and recycles its input
        val small = filled(320, 480, Color.GRAY)
        val up2 = QRDetector.upscaleIfNeeded(small, 640)
        assertEquals(640 to 960, up2.width to up2.height)
        assertTrue(small.isRecycled)
    }

    @Test
    fun cropperCutsTheCentredScanFrameAndFindsLinks() {
        val src = filled(1000, 600, Color.WHITE).apply { setPixel(280, 80, Color.RED); setPixel(718, 518, Color.BLUE); setPixel(279, 80, Color.BLACK) }
        // The frame is a centred square of 0.733 × the shorter side: 600 × 0.733 = 439.8 truncates
        // to 439. The left edge is (1000 − 439) / 2 = 280 and the top is (600 − 439) / 2 = 80, so
        // red lands at (0, 0), blue at (438, 438), and the black pixel at x = 279 falls outside.
        val frame = BitmapCropper.crop(src)!!
        assertEquals(439 to 439, frame.width to frame.height) // 600 × 0.733
        assertEquals(Color.RED, frame.getPixel(0, 0))
        assertEquals(Color.BLUE, frame.getPixel(438, 438))
        // A 1×1 source gives a frame side of 0.733 truncated to 0, and crop returns null.
        assertNull(BitmapCropper.crop(filled(1, 1, Color.WHITE)))

        // isUrl trims and ignores case but needs the text itself to begin with the scheme. Text
        // before the link, other schemes and null all give false.
        assertTrue(BitmapCropper.isUrl("  HTTPS://a.example/x "))
        assertFalse(BitmapCropper.isUrl("请访问 https://a.example"))
        assertFalse(BitmapCropper.isUrl("ftp://a.example") || BitmapCropper.isUrl(null))
        // extractUrl pulls the link out of surrounding text, ending it at the next space or double
        // quote, and gives null when there is no link or no input.
        assertEquals("https://a.example/p?id=1", BitmapCropper.extractUrl("请访问 https://a.example/p?id=1 查看"))
        assertEquals("http://b.example/x", BitmapCropper.extractUrl("<a href=\"http://b.example/x\">"))
        assertNull(BitmapCropper.extractUrl("no link here"))
        assertNull(BitmapCropper.extractUrl(null))
    }
}
