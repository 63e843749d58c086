/*
 * Runs QRActivity end to end with PNGs made by ZXing and java.awt. A PNG is either served as the
 * camera frame through the CameraSession.IMAGE_PROPERTY system property or handed back as a
 * gallery pick. Each test checks which screen starts, with which extras, and what lands in
 * ScanLogStore. Every controller from open() is recorded so that close() can tear it down, and
 * that teardown plus the animation scale set in clear() keep the main looper from carrying work
 * into the next test. Timing matters: a handled result pauses live scanning until resume, and
 * repeated results are held off for about a second.
 */
package com.dratara.fuma

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.scan.ScanLogStore
import com.dratara.fuma.manager.QRActivity
import com.dratara.fuma.manager.ScanResultActivity
import com.dratara.fuma.manager.WebViewActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import provider.CameraSession

@RunWith(RobolectricTestRunner::class)
class QrScanTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun clear() {
        // animations off, as on a test device: the scan line's endless animation would otherwise keep the looper busy
        Settings.Global.putFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Scan logs live in the ScanLogs preferences file, so clearing it makes every test count
        // log entries from zero.
        context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE).edit().clear().commit()
    }

    private val opened = mutableListOf<ActivityController<QRActivity>>()

    @After
    fun close() {
        // Clearing the property means a later test gets no leftover camera picture.
        System.clearProperty(CameraSession.IMAGE_PROPERTY)
        opened.forEach { it.pause().stop().destroy() } // stops the stand-in camera, releases executor and scanner
        ComposeTree.idle() // work left queued on the main looper would be dropped and stall Compose in the next test
    }

    /**
     * Each controller is kept so that close() can pause, stop and destroy it even when an
     * assertion failed.
     */
    private fun open() = Robolectric.buildActivity(QRActivity::class.java).setup().also { opened += it }

    /** A PNG of [width]x[height], white, with a QR code of [text] ([size] px) in its centre, or blank when text is null. */
    private fun png(text: String?, width: Int = 400, height: Int = 400, size: Int = 300): File {
        // In TYPE_INT_RGB, 0xFFFFFF is white and 0 is black, and no alpha is involved.
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, 0xFFFFFF)
        if (text != null) {
            // The UTF-8 hint lets non-ASCII text survive encoding, and size covers the whole
            // matrix including its quiet zone.
            val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
            // Integer division centres the code; a 300 px code in 400 px starts at 50.
            val left = (width - size) / 2
            val top = (height - size) / 2
            for (x in 0 until size) for (y in 0 until size) if (m[x, y]) image.setRGB(left + x, top + y, 0)
        }
        // deleteOnExit removes the file when the JVM ends, not when the test ends.
        return File.createTempFile("qrcode", ".png").apply { deleteOnExit(); ImageIO.write(image, "png", this) }
    }

    private fun started(activity: Activity): Intent? {
        var next: Intent? = null
        // The intent is captured inside the condition because reading nextStartedActivity removes
        // it. next stays null if nothing starts before await gives up.
        ComposeTree.await { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun cameraFrameWithQrOpensUrlOncePerResume() {
        val url = "https://example.com/qr?id=42"
        System.setProperty(CameraSession.IMAGE_PROPERTY, png(url).absolutePath)
        val controller = open()
        val activity = controller.get()
        // Both toolbar labels must be on screen before any frame result is checked.
        assertTrue(ComposeTree.texts(activity).containsAll(listOf("返回", "相册")))

        val web = started(activity)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(url, web.getStringExtra("url"))
        // A single scan writes exactly one QR entry whose value is the raw URL.
        assertEquals(listOf("QR" to url), ScanLogStore.loadLogs(context).map { it.codeType to it.codeValue })
        assertTrue(ScanLogStore.loadLogs(context).single().isUrl)

        // frames keep coming, but a handled result stops the live scan until the screen is resumed
        ComposeTree.await(1500) { false }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, ScanLogStore.loadLogs(context).size)
        // Pausing and resuming re-enables the live scan, so the same frame is read again and
        // logged a second time.
        controller.pause().resume()
        assertEquals(url, started(activity)!!.getStringExtra("url"))
        assertEquals(2, ScanLogStore.loadLogs(context).size)

        ComposeTree.click(activity, "返回")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun galleryLargeTextQrIsScaledAndOpensResult_blankImageToasts() {
        val controller = open()
        val activity = controller.get()
        fun pick(file: File) {
            ComposeTree.click(activity, "相册")
            // The result request is taken first, and then the matching started intent is discarded
            // so that started() later sees only the result screen.
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).nextStartedActivity // the picker itself
            // A file Uri stands for the chosen picture.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }

        ShadowLog.clear()
        // A 3200×2400 picture with a 1600 px code is logged as loaded at 1600x1200, half size, and
        // must still decode.
        pick(png("门店编号 A-1024", width = 3200, height = 2400, size = 1600))
        val result = started(activity)!!
        assertEquals(ScanResultActivity::class.java.name, result.component!!.className)
        assertEquals("门店编号 A-1024", result.getStringExtra("scan_result"))
        assertEquals("二维码", result.getStringExtra("code_type"))
        // The default of true makes the check fail if the extra is missing, so plain text must
        // carry is_url false explicitly.
        assertFalse(result.getBooleanExtra("is_url", true))
        assertTrue(ShadowLog.getLogsForTag("QRActivity").any { "图片加载完成: 1600x1200" in it.msg })
        assertEquals(listOf("QR" to "门店编号 A-1024"), ScanLogStore.loadLogs(context).map { it.codeType to it.codeValue })

        // back on the screen: a blank picture finds nothing
        controller.pause().resume()
        pick(png(null))
        // This toast is what a gallery picture without a readable code produces, and nothing else
        // is started or logged.
        assertTrue(ComposeTree.await { ShadowToast.getTextOfLatestToast() == "未识别到二维码，请对准二维码" })
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, ScanLogStore.loadLogs(context).size)
    }

    @Test
    fun resultsCoolDownForASecondAndOnlyHttpTextIsAUrl() {
        val controller = open()
        val activity = controller.get()

        // Surrounding spaces are trimmed before both the URL test and the url extra.
        activity.handleScanResult("  https://a.example/x  ")
        assertEquals("https://a.example/x", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        controller.pause().resume()
        // Coming less than a second after the previous result, this call starts nothing even
        // though the screen was resumed.
        activity.handleScanResult("见 https://b.example")
        assertNull(shadowOf(activity).nextStartedActivity)

        // Sleeping 1050 ms clears the one-second cool-down.
        Thread.sleep(1050)
        activity.handleScanResult("见 https://b.example")
        val text = shadowOf(activity).nextStartedActivity
        // Text that merely contains a link goes to ScanResultActivity, not to the web view.
        assertEquals(ScanResultActivity::class.java.name, text.component!!.className)
        assertEquals("见 https://b.example", text.getStringExtra("scan_result"))
        // Logs read newest first: the text entry, then the earlier URL entry.
        assertEquals(listOf(false, true), ScanLogStore.loadLogs(context).map { it.isUrl })
    }
}
