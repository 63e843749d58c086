/*
 * Runs ServerDecodeService in its QR, BQ and fuma modes against DecodeServer, a local HTTP server
 * started once for the class. It checks both the decoded fields and the success rules applied to
 * them. The base URL property is set before any test uses the service, and an earlier port is
 * reused, because the service reads that property only once per JVM. png() turns a ZXing QR
 * matrix, or a blank square, into PNG bytes through Bitmap.compress.
 */
package com.dratara.fuma

import android.graphics.Bitmap
import android.graphics.Color
import com.dratara.fuma.decoder.ServerDecodeApi
import com.dratara.fuma.decoder.ServerDecodeService
import com.dratara.fuma.decoder.ServiceFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.net.URI
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.DecodeServer

@RunWith(RobolectricTestRunner::class)
class ServerDecodeTest {
    companion object {
        private const val TEXT = "https://fuma.example/q?id=42"
        private val server = DecodeServer()

        /** ServerDecodeService reads fuma.decode.baseUrl once per JVM: keep a port set earlier, else take a free one. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // An existing URL's port is reused. Otherwise a ServerSocket bound to port 0 receives
            // a free port and is closed again before the server binds that port.
            val port = System.getProperty(ServerDecodeService.BASE_URL_PROPERTY)?.let { URI(it).port }
                ?: ServerSocket(0).use { it.localPort }
            // start returns the base URL it serves, and that becomes the property value.
            System.setProperty(ServerDecodeService.BASE_URL_PROPERTY, server.start(port))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()

        fun png(text: String?, size: Int = 240): ByteArray {
            val pixels = if (text == null) IntArray(size * size) { Color.WHITE } else {
                val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
                // Set modules become black pixels, with the flat index mapped to column it % size
                // and row it / size.
                IntArray(size * size) { if (m[it % size, it / size]) Color.BLACK else Color.WHITE }
            }
            val out = ByteArrayOutputStream()
            // PNG is lossless, so the server receives exact black and white.
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
            return out.toByteArray()
        }
    }

    @Test
    fun decodesEachModeAgainstTheLocalServer() {
        val qr = png(TEXT)
        val data = ServerDecodeService.decode(qr, ServerDecodeService.MODE_QR)!!
        assertEquals(TEXT, data.result)
        assertTrue(ServerDecodeService.isQrSuccess(data))

        val bq = ServerDecodeService.decode(qr, ServerDecodeService.MODE_BQ)!!
        // checked 1 marks a verified BQ code, and qrCode holds the decoded text.
        assertEquals(1, bq.checked)
        assertEquals(TEXT, bq.qrCode)
        assertTrue(ServerDecodeService.isBqSuccess(bq))

        val fuma = ServerDecodeService.decode(qr, ServerDecodeService.MODE_FUMA)!!
        // first 16 bytes "https://fuma.exa" → the first 9 as hex
        assertEquals("68747470733A2F2F66", fuma.bocodeCode)
        assertTrue(ServerDecodeService.isFumaSuccess(fuma))

        // ServiceFactory(0)/(1) hand out the very client and API the service uses
        assertSame(ServiceFactory(0).invoke() as OkHttpClient, ServiceFactory(0).invoke())
        val api = ServiceFactory(1).invoke() as ServerDecodeApi
        assertSame(api, ServiceFactory(1).invoke())
        // The raw call takes a mode number and an octet-stream body, and its reply wraps the
        // decoded fields in data.
        val reply = api.decodeImage(0, qr.toRequestBody("application/octet-stream".toMediaType())).execute().body()!!
        assertEquals(TEXT, reply.data!!.result)
    }

    @Test
    fun successRulesRejectWhatTheServerCouldNotRead() {
        val blank = png(null)
        val qr = ServerDecodeService.decode(blank, ServerDecodeService.MODE_QR)!!
        // A blank picture still gets a reply, carrying this failure text as its result, and the QR
        // rule rejects it.
        assertEquals("解析失败", qr.result)
        assertFalse(ServerDecodeService.isQrSuccess(qr))
        val bq = ServerDecodeService.decode(blank, ServerDecodeService.MODE_BQ)!!
        // checked 0 marks a BQ check that did not pass.
        assertEquals(0, bq.checked)
        assertFalse(ServerDecodeService.isBqSuccess(bq))
        // checked alone is not enough: the QR value must be there too
        assertFalse(ServerDecodeService.isBqSuccess(bq.copy(checked = 1)))
        assertFalse(ServerDecodeService.isFumaSuccess(ServerDecodeService.decode(blank, ServerDecodeService.MODE_FUMA)!!))
        // Every rule treats null as failure.
        assertFalse(ServerDecodeService.isQrSuccess(null) || ServerDecodeService.isBqSuccess(null) || ServerDecodeService.isFumaSuccess(null))
    }

    @Test
    fun errorsGiveNull() {
        val before = server.requestCount
        // empty bytes are not sent at all
        assertNull(ServerDecodeService.decode(ByteArray(0), ServerDecodeService.MODE_QR))
        // The unchanged count shows that empty input returns null before any request is made.
        assertEquals(before, server.requestCount)
        // HTTP 400 (unknown mode) and an application error (code 400: bytes that are no picture)
        assertNull(ServerDecodeService.decode(png(TEXT), 3))
        assertNull(ServerDecodeService.decode("not a picture".toByteArray(), ServerDecodeService.MODE_QR))
        // Both bad calls did reach the server, unlike the empty one.
        assertEquals(before + 2, server.requestCount)
    }
}
