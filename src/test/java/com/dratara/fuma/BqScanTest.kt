/*
 * Robolectric tests of the BQ scan screen, plus the CameraScan fixture that FumaScanTest also
 * uses. The fixture writes QR codes into temporary PNGs and chooses the picture the camera session
 * returns through a system property. It also runs decoders on a worker thread and waits for the
 * next activity a screen starts. Each test starts with an empty ScanLogs store and ends with the
 * property cleared, so a capture sees a blank frame unless the test sets an image. Screen delays
 * are driven by advancing the main looper's virtual clock.
 */
package com.dratara.fuma

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import app.scan.BQActivityAction
import app.scan.ScanLogStore
import app.ui.scanner.ScanResult
import com.dratara.fuma.CameraScan.idleFor
import com.dratara.fuma.CameraScan.offMain
import com.dratara.fuma.CameraScan.qrImage
import com.dratara.fuma.CameraScan.startScan
import com.dratara.fuma.CameraScan.startedAfter
import com.dratara.fuma.decoder.DecodePipeline
import com.dratara.fuma.manager.BQActivity
import com.dratara.fuma.manager.ScanResultActivity
import com.dratara.fuma.manager.WebViewActivity
import com.google.zxing.BarcodeFormat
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
import org.robolectric.shadows.ShadowToast
import provider.CameraSession
import util.BitmapCropper
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** The scan screens' test fixture, shared by BqScanTest and FumaScanTest. */
internal object CameraScan {
    /** A PNG file: [width]x[height] white with a [size] px QR code of [text] at ([x], [y]). */
    fun qrImage(text: String, width: Int = 640, height: Int = 480, size: Int = 300,
                x: Int = (width - size) / 2, y: Int = (height - size) / 2): File {
        // The matrix is size x size; module pixels are painted black on white, so with the
        // defaults a 300 px code sits at (170, 90) in a 640x480 picture.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // The code must fit inside the picture: a position past the edge makes setPixel throw.
        for (j in 0 until size) for (i in 0 until size) if (matrix[i, j]) bitmap.setPixel(x + i, y + j, Color.BLACK)
        // The file is deleted only when the JVM exits, so it stays usable across the whole test
        // run.
        return File.createTempFile("qrimg", ".png").also { f -> f.deleteOnExit(); f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Runs the main looper's delayed tasks (the scan screens' 800/1200/500 ms steps). */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts a scan screen with [image] (null: a blank frame) set for the stand-in camera. */
    fun <T : Activity> startScan(cls: Class<T>, image: File?): ActivityController<T> {
        // Clearing the property, instead of leaving an earlier path in place, means a null image
        // always gives the blank frame.
        if (image == null) System.clearProperty(CameraSession.IMAGE_PROPERTY) else System.setProperty(CameraSession.IMAGE_PROPERTY, image.absolutePath)
        // setup drives the activity through create, start and resume before returning.
        return Robolectric.buildActivity(cls).setup()
    }

    /** Runs [block] on a worker thread, as the app runs its decoders (Tasks.await refuses the main one). */
    fun <T> offMain(block: () -> T): T =
        Executors.newSingleThreadExecutor().let { e -> try { e.submit(block).get() } finally { e.shutdown() } }

    /** The next activity [activity] starts once its background work posts back (null: none in 20 s). */
    fun startedAfter(activity: Activity): Intent? {
        // Waits up to 20 s using peek, which does not consume the intent, and only then pops it.
        ComposeTree.await(20_000) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }
}

@RunWith(RobolectricTestRunner::class)
class BqScanTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun clear() {
        // commit writes synchronously, so the store is empty before the test body runs.
        context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @After
    fun noImage() {
        System.clearProperty(CameraSession.IMAGE_PROPERTY)
        ComposeTree.idle()   // leaves no Compose dispatch queued for the next test
    }

    /**
     * Returns only once the camera has bound, since every capture needs imageCapture and
     * captureExecutor to be set.
     */
    private fun bq(image: File?): ActivityController<BQActivity> = startScan(BQActivity::class.java, image).also { c ->
        assertTrue(ComposeTree.await { c.get().imageCapture != null && c.get().captureExecutor != null })
    }

    @Test
    fun captureOpensWebViewAndLogsBq() {
        val activity = bq(qrImage("https://bq.example/p?id=1")).get()
        // All six labels must be on screen in manual mode.
        assertTrue(ComposeTree.texts(activity).containsAll(listOf("BQ码扫描", "手动扫码", "闪光灯", "拍照", "相册", "返回")))
        ComposeTree.click(activity, "拍照")
        // A manual capture tap is expected to set the zoom to 1.5.
        assertEquals(1.5f, activity.cameraControl!!.zoomRatio)
        // Lets the 800 ms capture step run; the decode then continues in the background, which
        // startedAfter waits for.
        idleFor(800)
        val web = startedAfter(activity)!!
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://bq.example/p?id=1", web.getStringExtra("url"))
        // Exactly one log entry is written, typed BQ.
        assertEquals(listOf("BQ"), ScanLogStore.loadLogs(context).map { it.codeType })
    }

    @Test
    fun manualCaptureCoolsDownRetriesOnceAndReportsFailures() {
        // A path that does not exist makes every capture fail, which drives the retry path.
        val activity = bq(File("/nonexistent/photo.png")).get()
        // cool-down: a tap within 1000 ms of the last capture does nothing
        activity.lastScanTime = System.currentTimeMillis()
        BQActivityAction(activity, 2).invoke()   // 拍照's handler, called at once
        // Refused: decoding stays off and no capture is scheduled.
        assertFalse(activity.decoding.value)
        assertNull(activity.scheduledRunnable)
        // Moving the last capture 1000 ms into the past lets the next tap through.
        activity.lastScanTime -= 1000
        ComposeTree.click(activity, "拍照")
        assertTrue(activity.decoding.value)
        // capture error: one retry 500 ms later, then 拍照失败
        idleFor(800)
        // After the first failure a retry is scheduled and the 拍照中... toast is shown.
        assertTrue(ComposeTree.await { activity.scheduledRunnable != null })
        assertEquals("拍照中...", ShadowToast.getTextOfLatestToast())
        // The retry fails too, which ends the attempt with the failure toast and clears decoding.
        idleFor(500)
        assertTrue(ComposeTree.await { ShadowToast.getTextOfLatestToast() == "拍照失败，请重试" })
        assertFalse(activity.decoding.value)
        // a blank picture decodes to nothing
        System.clearProperty(CameraSession.IMAGE_PROPERTY)
        // Zero puts the last capture far in the past, well outside the cool-down.
        activity.lastScanTime = 0
        ComposeTree.click(activity, "拍照")
        idleFor(800)
        // Waits up to 20 s for the background decode to finish and post its failure toast.
        assertTrue(ComposeTree.await(20_000) { ShadowToast.getTextOfLatestToast() == "解码失败，请重新扫码" })
        assertFalse(activity.decoding.value)
        // Neither a result screen nor a browser was started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun autoModeRetriesOnlyWhileResumedAndFindsTheCode() {
        // With a blank frame every auto round fails and queues the next one.
        val controller = bq(null)
        val activity = controller.get()
        // The mode button shows the current mode; tapping it while it reads 手动扫码 switches auto
        // mode on.
        ComposeTree.click(activity, "手动扫码")
        assertEquals("已切换至自动扫码", ShadowToast.getTextOfLatestToast())
        // Auto mode uses a zoom of 2.0.
        assertEquals(2.0f, activity.cameraControl!!.zoomRatio)
        idleFor(2000)   // 800 ms start + 1200 ms focus settle, then a capture of the blank frame
        // A failed round records lastRetryTime and leaves the next round queued in autoScanTask.
        assertTrue(ComposeTree.await { activity.lastRetryTime != 0L && activity.autoScanTask != null })
        idleFor(2000)   // next round's capture is in flight when the screen pauses
        controller.pause()
        // Reset so the wait below can detect the in-flight round finishing after the pause.
        activity.lastRetryTime = 0L
        assertTrue(ComposeTree.await { activity.lastRetryTime != 0L })   // that round fails after the pause
        assertNull(activity.autoScanTask)                                  // and starts no other
        // Pausing also resets the zoom to 1.0.
        assertEquals(1.0f, activity.cameraControl!!.zoomRatio)
        // back on screen, auto mode starts again and finds the code without a press
        System.setProperty(CameraSession.IMAGE_PROPERTY, qrImage("BQ-TEXT-7").absolutePath)
        controller.resume()
        // Enough virtual time for one full round after resuming.
        idleFor(2000)
        // A code with no link opens ScanResultActivity, not the browser.
        val result = startedAfter(activity)!!
        assertEquals(ScanResultActivity::class.java.name, result.component!!.className)
        assertEquals("BQ-TEXT-7", result.getStringExtra("scan_result"))
        // The exact code value and a success status are expected for this text.
        assertEquals("42512D544558542D3700000000000000", result.getStringExtra("bocode_code"))
        assertEquals("success", result.getStringExtra("verify_status"))
    }

    @Test
    fun deliversOneResultPerResume() {
        // No camera wait is needed, because results are fed straight to handleScanResult.
        val controller = Robolectric.buildActivity(BQActivity::class.java).setup()
        val activity = controller.get()
        // Two results back to back: only the first starts a screen, and the second is dropped.
        activity.handleScanResult(ScanResult("first", "B1", 1, 1))
        activity.handleScanResult(ScanResult("second", "B2", 1, 1))
        assertEquals("first", shadowOf(activity).nextStartedActivity.getStringExtra("scan_result"))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Pausing and resuming allows one more result to be delivered.
        controller.pause().resume()
        // gallery pick after returning: same result path
        val file = qrImage("picked text")
        // 相册 starts a picker for a result; the test clears the started list and answers the picker
        // with the image file's URI.
        ComposeTree.click(activity, "相册")
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).clearNextStartedActivities()
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals("picked text", startedAfter(activity)!!.getStringExtra("scan_result"))
        // Logs come back newest first, and the dropped second result was never logged.
        assertEquals(listOf("picked text", "first"), ScanLogStore.loadLogs(context).map { it.codeValue })
    }

    @Test
    fun decodeBqTriesFrameCropBeforeLocatedCrop() {
        // Example: in a 1000x1000 picture with a 200 px code at (10,10), the frame crop is the 733
        // px square from (133,133), which holds only the code's corner up to 210, so S1 misses.
        fun offCentre() = BitmapFactory.decodeFile(qrImage("corner code", 1000, 1000, 200, 10, 10).absolutePath)
        // With the last argument true the pipeline goes on to S2, which finds the code; the trace
        // shows the S1 miss followed by S2.
        val r = offMain { DecodePipeline.decodeBQ(offCentre(), true, true, 10000, true) }
        assertEquals("corner code", r!!.qrCode)
        assertEquals("S1-S2", DecodePipeline.lastBqTrace)
        // auto mode stops after the frame crop
        assertNull(offMain { DecodePipeline.decodeBQ(offCentre(), true, true, 10000, false) })
        assertEquals("S1-", DecodePipeline.lastBqTrace)
        // nothing located: only the fast paths run
        assertNull(offMain { DecodePipeline.decodeBQ(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }, true, true, 10000, true) })
        assertEquals("S1-S2xS3-S4-", DecodePipeline.lastBqTrace)
    }

    @Test
    fun toPageUrlTakesTheFirstLinkInTheCode() {
        // Of two links the first one is returned, even when it is not at the start of the text.
        assertEquals("https://pay.example/x?q=1", BitmapCropper.toPageUrl("扫码 https://pay.example/x?q=1 http://b.example"))
        assertNull(BitmapCropper.toPageUrl("0123ABCD"))
        // The scheme's case is ignored, and the link comes back in its original case.
        assertEquals("HTTP://UPPER.example", BitmapCropper.toPageUrl("HTTP://UPPER.example"))
    }
}
