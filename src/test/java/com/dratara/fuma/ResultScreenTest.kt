/*
 * Checks the result, web and benchmark activities, which use classic views. It walks the decor
 * view tree and reads TextView texts rather than going through Compose. result() builds
 * ScanResultActivity from the extras a caller would pass. The tests compare the labelled lines
 * shown, which optional lines appear, and what clicking the link and back views starts or
 * finishes.
 */
package com.dratara.fuma

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.dratara.fuma.benchmark.BenchmarkActivity
import com.dratara.fuma.manager.ScanLog
import com.dratara.fuma.manager.ScanResultActivity
import com.dratara.fuma.manager.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun views(activity: Activity): List<View> {
        val all = mutableListOf<View>()
        // The walk is depth-first with parents before children, so texts come out in layout order.
        fun walk(v: View) { all += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(activity.window.decorView)
        return all
    }

    private fun texts(activity: Activity) = views(activity).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * first throws when no TextView has exactly this text, so the test fails at the lookup.
     */
    private fun view(activity: Activity, text: String) = views(activity).filterIsInstance<TextView>().first { it.text.toString() == text }

    private fun result(vararg extras: Pair<String, Any>): Activity {
        val intent = Intent(app, ScanResultActivity::class.java)
        // Only String, Long and Boolean values are supported; any other type fails the Boolean
        // cast.
        extras.forEach { (k, v) -> if (v is String) intent.putExtra(k, v) else if (v is Long) intent.putExtra(k, v) else intent.putExtra(k, v as Boolean) }
        return Robolectric.buildActivity(ScanResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun textResultShowsItsExtrasAndItsLinkOpensTheWebView() {
        // what QRActivity passes for a text that is not itself a link
        val text = "活动详情请访问 https://shop.example/item?id=3 谢谢"
        val time = 1_700_000_000_000L
        val activity = result("scan_result" to text, "is_url" to false, "code_type" to "二维码", "scan_time" to time)
        val shown = texts(activity)
        // The expected time line uses ScanLog's own formatter, so both sides format the stamp the
        // same way.
        val stamp = ScanLog(codeType = "", codeValue = "", timestamp = time).getFormattedTime()
        // shown.toString() is the failure message, listing everything that was on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf("扫码结果", "码类型: 二维码", "码值: $text", "扫码时间: $stamp", "打开链接: https://shop.example/item?id=3")))
        // The BQ-only lines must not appear for a QR result.
        assertFalse(shown.any { it.startsWith("福码码值") || it.startsWith("验证状态") })

        // The link line carries only the URL found inside the text, and clicking it opens the web
        // view with that URL.
        view(activity, "打开链接: https://shop.example/item?id=3").performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://shop.example/item?id=3", web.getStringExtra("url"))

        val browser = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get()
        val webView = views(browser).filterIsInstance<WebView>().single()
        assertEquals("https://shop.example/item?id=3", shadowOf(webView).lastLoadedUrl)
        // The page must load with JavaScript enabled.
        assertTrue(webView.settings.javaScriptEnabled)
        assertFalse(browser.isFinishing)

        view(activity, "返回").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bqResultShowsBocodeAndVerifyStatusAndMissingExtrasAreHarmless() {
        // what BQActivity passes when the code yields no page link
        val bq = result("scan_result" to "BQ-0001", "is_url" to false, "code_type" to "BQ码", "bocode_code" to "0123456789ABCDEF", "verify_status" to "success", "scan_time" to 0L)
        val shown = texts(bq)
        assertTrue(shown.toString(), shown.containsAll(listOf("码类型: BQ码", "码值: BQ-0001", "福码码值: 0123456789ABCDEF", "验证状态: 验证通过")))
        assertFalse(shown.any { it.startsWith("打开链接") })
        // The status fail shows the failure wording.
        assertTrue("验证状态: 验证失败" in texts(result("scan_result" to "BQ-0002", "verify_status" to "fail")))

        // no extras at all (MainActivity passes only scan_result and is_url): defaults, no link line
        val bare = texts(result())
        // With no extras the type defaults to 二维码 and the value to empty, and the time line still
        // shows a date starting with 20.
        assertTrue(bare.toString(), bare.containsAll(listOf("码类型: 二维码", "码值: ")))
        assertTrue(bare.any { it.startsWith("扫码时间: 20") })
        assertFalse(bare.any { it.startsWith("打开链接") || it.startsWith("福码码值") || it.startsWith("验证状态") })

        // the web view closes when it is given no url
        assertTrue(Robolectric.buildActivity(WebViewActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun benchmarkIsDeclaredShowsItsNoticeAndFinishes() {
        val intent = Intent().setComponent(ComponentName(app, BenchmarkActivity::class.java))
        // A non-null resolveActivity shows the activity is declared in the manifest Robolectric
        // loads.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val activity = Robolectric.buildActivity(BenchmarkActivity::class.java, intent).setup().get()
        // The notice is the only text, and the screen finishes on creation without starting
        // anything.
        assertEquals(listOf("benchmark 仅 debug 包可用"), texts(activity))
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
