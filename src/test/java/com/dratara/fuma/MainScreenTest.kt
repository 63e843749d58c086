/*
 * Drives MainActivity through Robolectric and the ComposeTree helpers. It checks the version
 * label, which screen each card starts, and the camera-permission gate in front of the scan
 * screens. Each test builds a fresh activity with start(), and the @Before hook has to run first
 * because the activity contacts the update server as soon as it is set up.
 */
package com.dratara.fuma

import android.Manifest
import android.content.pm.PackageManager
import com.dratara.fuma.manager.BQActivity
import com.dratara.fuma.manager.FumaActivity
import com.dratara.fuma.manager.MainActivity
import com.dratara.fuma.manager.QRActivity
import com.dratara.fuma.manager.ScanLogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    // MainActivity checks for updates on start: point it at this machine (see UpdateCheckTest.baseUrl)
    @Before
    fun updateServerSetting() { UpdateCheckTest.baseUrl() }

    /**
     * setup() runs create, start and resume, so the Compose content exists before texts are read
     * or clicks are made.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun showsVersionAndOpensEachScanModeAndTheLog() {
        // With CAMERA granted up front, a card click starts its screen directly instead of asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = start()
        assertTrue("当前版本 1.0.0" in ComposeTree.texts(activity))
        for ((card, screen) in listOf("二维码" to QRActivity::class, "BQ码" to BQActivity::class, "福码" to FumaActivity::class)) {
            ComposeTree.click(activity, card)
            // nextStartedActivity pops the queue, so each pass of the loop sees only the intent
            // from its own click. The card text is used as the failure message.
            assertEquals(card, screen.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        ComposeTree.click(activity, "扫码记录")
        assertEquals(ScanLogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deniedCameraShowsToastAndOpensNothing() {
        val activity = start()
        ComposeTree.click(activity, "福码")
        // Without a grant, the click only requests CAMERA. Its request code is taken from here and
        // passed back together with DENIED.
        val r = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), r.requestedPermissions.toList())
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Idling lets the toast posted from the callback appear before it is read.
        ComposeTree.idle()
        assertEquals("请授予相机权限以进行扫码", ShadowToast.getTextOfLatestToast())
        // only the permission request was started
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.all { it.component == null })
    }
}
