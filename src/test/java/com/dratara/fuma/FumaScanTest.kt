/*
 * Robolectric tests of the Fuma scan screen and its decoders, using the CameraScan fixture. They
 * cover a capture that opens the result screen with a hex code, and a blank capture. They also
 * cover the path taken when the native decoding library is marked unavailable, the auto-mode loop
 * guarded by decodeInFlight, and the decoders' hex output and crop order. The log store is cleared
 * before each test and the camera image property after it.
 */
package com.dratara.fuma

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.scan.ScanLogStore
import com.dratara.fuma.CameraScan.idleFor
import com.dratara.fuma.CameraScan.offMain
import com.dratara.fuma.CameraScan.qrImage
import com.dratara.fuma.CameraScan.startScan
import com.dratara.fuma.CameraScan.startedAfter
import com.brisalio.encoding.BinaryDecoder2
import com.dratara.fuma.decoder.DecodePipeline
import com.dratara.fuma.decoder.FumaDecoderService
import com.dratara.fuma.manager.FumaActivity
import com.dratara.fuma.manager.ScanResultActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import provider.CameraSession

@RunWith(RobolectricTestRunner::class)
class FumaScanTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun clear() {
        context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @After
    fun noImage() {
        System.clearProperty(CameraSession.IMAGE_PROPERTY)
        ComposeTree.idle()   // leaves no Compose dispatch queued for the next test
    }

    /**
     * Returns once the camera has bound, since a capture needs both imageCapture and
     * captureExecutor.
     */
    private fun fuma(image: File?): FumaActivity = startScan(FumaActivity::class.java, image).get().also { a ->
        assertTrue(ComposeTree.await { a.imageCapture != null && a.captureExecutor != null })
    }

    private fun bitmap(file: File): Bitmap = BitmapFactory.decodeFile(file.absolutePath)

    @Test
    fun captureOpensResultWithHexCodeAndLogsFuma() {
        // the stand-in decoder's code: the text's first bytes, "FUMA-0001"
        val activity = fuma(qrImage("FUMA-0001"))
        assertTrue(ComposeTree.texts(activity).containsAll(listOf("福码扫描", "手动扫码", "闪光灯", "拍照", "相册", "返回")))
        ComposeTree.click(activity, "拍照")
        idleFor(800)
        val result = startedAfter(activity)!!
        assertEquals(ScanResultActivity::class.java.name, result.component!!.className)
        // The result screen receives the hex code, not the QR text.
        assertEquals("46554D412D30303031", result.getStringExtra("scan_result"))
        assertEquals("福码", result.getStringExtra("code_type"))
        val log = ScanLogStore.loadLogs(context).single()
        // The screen shows the type as 福码 while the log stores FUMA, and only one entry is
        // written.
        assertEquals("FUMA" to "46554D412D30303031", log.codeType to log.codeValue)
    }

    @Test
    fun blankPictureFailsAndMissingLibraryEndsTheAttempt() {
        val activity = fuma(null)
        ComposeTree.click(activity, "拍照")
        idleFor(800)
        // A blank frame ends in the decode failure toast with decoding cleared.
        assertTrue(ComposeTree.await(20_000) { ShadowToast.getTextOfLatestToast() == "解码失败，请重新扫码" })
        assertFalse(activity.decoding.value)

        // Reflection sets the decoder's private static jniAvailable to false; because the field is
        // static, setBoolean takes null as its target.
        val available = BinaryDecoder2::class.java.getDeclaredField("jniAvailable").apply { isAccessible = true }
        available.setBoolean(null, false)
        // The finally block restores the flag, which is global and would otherwise affect later
        // tests.
        try {
            // Zero clears the cool-down left by the first capture.
            activity.lastScanTime = 0L
            ComposeTree.click(activity, "拍照")
            // The check happens when the button is tapped: the toast appears, no capture is
            // scheduled and decoding stays off.
            assertEquals("福码解码库未加载", ShadowToast.getTextOfLatestToast())
            assertNull(activity.scheduledRunnable)
            assertFalse(activity.decoding.value)
            // a capture already scheduled ends the same way, without a photo
            ShadowToast.reset()
            // Marks a capture as already running, then calls takePhoto directly, the way a
            // scheduled capture would.
            activity.decoding.value = true
            activity.takePhoto(false, false)
            assertEquals("福码解码库未加载", ShadowToast.getTextOfLatestToast())
            assertFalse(activity.decoding.value)
            // The decode pipeline also returns null while the library is marked unavailable.
            assertNull(DecodePipeline.decodeFuma(bitmap(qrImage("FUMA-0001")), true))
        } finally {
            available.setBoolean(null, true)
        }
        // Neither attempt opened a result screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun autoModeRunsOneLoopSkipsARoundWhileADecodeIsInFlightThenFindsTheCode() {
        val activity = fuma(qrImage("AUTO-FUMA"))
        val captures = AtomicInteger()
        // A single worker thread whose beforeExecute counts every capture task it runs.
        activity.captureExecutor = object : ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()) {
            override fun beforeExecute(t: Thread, r: Runnable) { captures.incrementAndGet() }
        }
        // The first auto round runs while this flag is set: it takes one capture but opens no
        // result.
        activity.decodeInFlight.set(true)
        // auto on, off and on again within the 800 ms start delay: still one scan loop
        ComposeTree.click(activity, "手动扫码")
        ComposeTree.click(activity, "自动扫码")
        ComposeTree.click(activity, "手动扫码")
        assertEquals(2.0f, activity.cameraControl!!.zoomRatio)
        idleFor(2000)   // 800 ms start + 1200 ms focus settle, then a capture
        assertTrue(ComposeTree.await { activity.lastRetryTime != 0L })
        // Exactly one capture was taken, so the toggling did not start a second loop.
        assertEquals(1, captures.get())
        assertNull(shadowOf(activity).nextStartedActivity)
        // Clearing the flag lets the next round decode.
        activity.decodeInFlight.set(false)
        idleFor(2000)
        // The second round finds the code, the capture count reaches 2, and the flag ends cleared.
        assertEquals("4155544F2D46554D41", startedAfter(activity)!!.getStringExtra("scan_result"))
        assertEquals(2, captures.get())
        assertFalse(activity.decodeInFlight.get())
    }

    @Test
    fun hexCodeDropsTrailingZerosAndShortensLongCodes() {
        // Each case encodes the text as a fresh QR image and decodes it on a worker thread.
        fun code(text: String) = offMain { FumaDecoderService.decode(bitmap(qrImage(text))) }
        // Two bytes give four hex digits.
        assertEquals("4142", code("AB"))
        // The inner zero byte is kept and the trailing one is dropped: three bytes, six digits.
        assertEquals("410042", code("A\u0000B\u0000"))
        // A 12-character text yields 16 digits, that is 8 bytes.
        assertEquals("3031323334353637", code("0123456789ab"))
        // A 19-character text yields 18 digits, that is 9 bytes; together with the case above this
        // pins down the shortening rule.
        assertEquals("303132333435363738", code("0123456789abcdefXYZ"))
    }

    @Test
    fun decodeFumaTriesTheFrameCropThenTheWholePicture() {
        // The code sits at (10,10) in a 1000x1000 picture, mostly outside the 733 px centre frame.
        fun offCentre() = bitmap(qrImage("CORNER", 1000, 1000, 200, 10, 10))
        // The outcome depends on the flag pair; this pair finds the code.
        assertEquals("434F524E4552", offMain { DecodePipeline.decodeFuma(offCentre(), true, true) })
        // For the same picture, this pair returns null.
        assertNull(offMain { DecodePipeline.decodeFuma(offCentre(), true, false) })
        // This pair finds the code again.
        assertEquals("434F524E4552", offMain { DecodePipeline.decodeFuma(offCentre(), false, false) })
    }
}
