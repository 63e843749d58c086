/*
 * Drives WelcomeActivity, the launcher screen, through its Compose UI. It covers the version line,
 * the consent checkbox that enables the start button, the camera permission step before
 * MainActivity opens, and the privacy policy screen. Nodes are found in the semantics tree through
 * ComposeTree, either by their text or by the semantics they carry.
 */
package com.dratara.fuma

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brarivik.encoding.ZXingDecode
import com.brisalio.encoding.BinaryDecoder2
import com.dratara.fuma.manager.MainActivity
import com.dratara.fuma.manager.PrivacyPolicyActivity
import com.dratara.fuma.manager.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    /**
     * A getter, so each use reads the application Robolectric creates for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the manifest's launcher activity, as the launcher does. */
    private fun launch(): WelcomeActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
    }

    /**
     * The start button is the clickable node with a child reading 开始使用. Compose sets Disabled on a
     * clickable that is not enabled, so its absence means enabled.
     */
    private fun startButtonEnabled(activity: Activity) = ComposeTree.node(activity) {
        it.config.getOrNull(SemanticsActions.OnClick) != null && it.children.any { c -> c.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == "开始使用" }
    }.config.getOrNull(SemanticsProperties.Disabled) == null

    private fun tickConsent(activity: Activity) {
        // The consent checkbox is taken as the node carrying a ToggleableState. Its click action
        // is called directly, then idle() lets the UI recompose.
        ComposeTree.node(activity) { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        ComposeTree.idle()
    }

    @Test
    fun startShowsVersionAndConsentGatesStartThenOpensMain() {
        val activity = launch()
        // Launching must also have loaded both native decoders.
        assertTrue(ZXingDecode.isJniAvailable())
        assertTrue(BinaryDecoder2.isJniAvailable())
        assertTrue("当前版本 1.0.0" in ComposeTree.texts(activity))

        assertFalse(startButtonEnabled(activity))
        // A click on the disabled button must neither request the camera nor start anything.
        ComposeTree.click(activity, "开始使用")
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertNull(shadowOf(activity).nextStartedActivity)

        tickConsent(activity)
        assertTrue(startButtonEnabled(activity))
        // Granted up front, so the click goes straight to MainActivity with no request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ComposeTree.click(activity, "开始使用")
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deniedCameraShowsToastAndStays() {
        val activity = launch()
        tickConsent(activity)
        ComposeTree.click(activity, "开始使用")
        val r = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), r.requestedPermissions.toList())
        // Answers the recorded request as the system would, with a denial.
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ComposeTree.idle()
        assertEquals("请授予相机权限以使用扫码功能", ShadowToast.getTextOfLatestToast())
        // only the permission request was started
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.all { it.component == null })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun privacyPolicyOpensAndItsBackIconCloses() {
        val activity = launch()
        ComposeTree.click(activity, "我已阅读并同意《隐私政策》")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, started.component!!.className)

        // Started by hand from a copy of the recorded intent, since Robolectric only records it.
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, Intent(started)).setup().get()
        assertTrue("隐私政策" in ComposeTree.texts(policy))
        ComposeTree.click(policy, "返回")
        assertTrue(policy.isFinishing)
    }
}
