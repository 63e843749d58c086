/*
 * Exercises the app's update check against a local UpdateServer. MainActivity's startup check
 * finds a newer version and shows a forced dialog; on confirmation it downloads the APK into
 * filesDir and starts the package installer through the app's FileProvider. The server runs once
 * per class on the port fixed by baseUrl(), and before each test it is reset to version 2.0.0 with
 * a known APK. The last test calls VersionCompareTask directly to pin down which version pairs
 * prompt.
 */
package com.dratara.fuma

import android.content.DialogInterface
import android.content.Intent
import app.network.ApiClient
import app.scan.VersionCompareTask
import app.update.UpdateDownloader
import com.dratara.fuma.data.model.AppInfo
import com.dratara.fuma.data.model.BaseResponse
import com.dratara.fuma.manager.MainActivity
import java.io.File
import java.net.ServerSocket
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.UpdateServer

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    companion object {
        /**
         * The update server setting for this JVM: the app builds its API once, on first use, so every
         * test that starts MainActivity sets the same local address first (a port free when first asked).
         */
        fun baseUrl(): String = System.getProperty(ApiClient.BASE_URL_PROPERTY)
            ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/".also { System.setProperty(ApiClient.BASE_URL_PROPERTY, it) }

        private val server = UpdateServer()

        @BeforeClass @JvmStatic
        fun startServer() { server.start(URI(baseUrl()).port) }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Byte i is i*7 cut to 8 bits, e.g. i = 40 gives 280 - 256 = 24, so a truncated or shifted
     * download fails assertArrayEquals.
     */
    private val apk = ByteArray(100_000) { (it * 7).toByte() }

    @Before
    fun newerVersion() { server.setAppVersion("2.0.0").setApkBytes(apk) }

    private fun startAndConfirm(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(ComposeTree.await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本", shadowOf(dialog).title)
        // Not cancelable, so back or an outside tap cannot dismiss the forced update.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return activity
    }

    @Test
    fun newerVersionForcesUpdateDownloadsAndOpensInstaller() {
        val activity = startAndConfirm()
        assertTrue(ComposeTree.await { shadowOf(activity).peekNextStartedActivity() != null })
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        assertEquals("com.dratara.fuma.fileprovider", install.data!!.authority)
        assertArrayEquals(apk, File(activity.filesDir, "update.apk").readBytes())
        // UpdateDownloader keeps its progress dialog in a static field, so it can be read after
        // the download; it must end at 100 and be dismissed.
        val progress = UpdateDownloader.progressDialog!!
        assertEquals(100, progress.progress)
        assertFalse(progress.isShowing)
    }

    @Test
    fun failedDownloadShowsDownloadFailed() {
        // With no APK bytes on the server, the test expects a failure dialog, a dismissed progress
        // dialog and no installer.
        server.setApkBytes(null)
        val activity = startAndConfirm()
        assertTrue(ComposeTree.await { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title == "下载失败" })
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertFalse(UpdateDownloader.progressDialog!!.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun onlyANewerRemoteVersionAsksForTheUpdate() {
        // Built but not set up, so no lifecycle runs and MainActivity makes no update check of its
        // own that could show a dialog.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get() // not started: no check of its own
        fun asks(current: String, remote: String): Boolean {
            ShadowAlertDialog.reset()
            val info = AppInfo("fuma.manager", "易扫管家", "x.apk", remote, "1", "", "")
            // Invoked directly inside runBlocking with a 200 response, so no server is involved
            // and only the two version strings decide.
            runBlocking { VersionCompareTask(activity, current, BaseResponse(200, null, info))(this) }
            return ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        assertTrue(asks("1.0.0", "1.0.1"))
        // Parts compare as numbers: 9 < 10, so 1.10 is newer though it sorts lower as text.
        assertTrue(asks("1.9", "1.10"))
        assertFalse(asks("1.0.0", "1.0.0"))
        assertFalse(asks("1.2.0", "1.1.9"))
        // A leading v is ignored on either side: v1.1.0 is newer than 1.0.0, and v1.0.0 equals
        // 1.0.0.
        assertTrue(asks("1.0.0", "v1.1.0"))
        assertFalse(asks("v1.0.0", "1.0.0"))
        assertFalse(asks("1.0", "1.0.0"))
        assertTrue(asks("1.0", "1.0.1"))
        assertFalse(asks("1.0.0.1", "1.0.0"))
    }
}
