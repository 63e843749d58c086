/*
 * Covers the scan log. ScanLogStore persists entries in the ScanLogs preferences, and
 * ScanLogActivity lists them and drives ScanLogCopier and ScanLogDeleter from its copy and delete
 * buttons. Each test starts from cleared preferences and ends with the main looper idled. The
 * store keeps the newest 100 entries, newest first, and treats an unreadable stored value as no
 * entries at all.
 */
package com.dratara.fuma

import android.content.ClipboardManager
import android.content.Context
import app.scan.ScanLogCopier
import app.scan.ScanLogDeleter
import app.scan.ScanLogStore
import androidx.compose.runtime.mutableStateListOf
import com.dratara.fuma.manager.ScanLog
import com.dratara.fuma.manager.ScanLogActivity
import com.dratara.fuma.manager.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanLogTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun clear() {
        context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE).edit().clear().commit()
    }

    // A Compose state change left queued on the main looper would stall the dispatcher for later tests
    @After
    fun settle() = ComposeTree.idle()

    @Test
    fun logScreenListsNewestFirstAndCopiesDeletesClearsOpens() {
        // The second entry is a BQ link with a bocode and a verify status, and being newer it is
        // listed first.
        ScanLogStore.addLog(context, "QR", "first text", false)
        ScanLogStore.addLog(context, "BQ", "https://bq.example/p?id=7", true, "0123ABCD", "https://bq.example/p?id=7", "success")
        val activity = Robolectric.buildActivity(ScanLogActivity::class.java).setup().get()
        // The list may appear after the first frame, so the test waits until the older entry is on
        // screen.
        ComposeTree.await { "first text" in ComposeTree.texts(activity) }
        val texts = ComposeTree.texts(activity)
        // Newest first: the BQ entry added second sits above the first one.
        assertTrue(texts.indexOf("https://bq.example/p?id=7") < texts.indexOf("first text"))
        assertTrue(texts.containsAll(listOf("BQ码", "二维码", "URL", "福码码值: 0123ABCD")))

        // Index 1 picks the second copy button, which belongs to the older QR entry.
        ComposeTree.clickNth(activity, "复制", 1)
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied text starts with the type, value and time lines, and the type code QR is
        // shown as 二维码.
        assertTrue(clip.getItemAt(0).text.startsWith("码类型: 二维码\n码值: first text\n扫码时间: "))
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())

        // Clicking a non-URL entry starts nothing, while the URL entry opens the web view with its
        // value.
        ComposeTree.click(activity, "first text")
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        ComposeTree.click(activity, "https://bq.example/p?id=7")
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://bq.example/p?id=7", web.getStringExtra("url"))

        // The second delete button targets the QR entry, which is removed only after the dialog is
        // confirmed.
        ComposeTree.clickNth(activity, "×", 1)
        assertTrue("确定删除此条扫码记录？" in ComposeTree.texts(activity))
        ComposeTree.click(activity, "确定")
        assertEquals(listOf("BQ"), ScanLogStore.loadLogs(context).map { it.codeType })
        assertFalse("first text" in ComposeTree.texts(activity))

        // Clearing happens without a confirmation step: it empties the store and shows the
        // empty-state text.
        ComposeTree.click(activity, "清空")
        assertEquals("已清空", ShadowToast.getTextOfLatestToast())
        assertTrue(ScanLogStore.loadLogs(context).isEmpty())
        assertTrue("暂无扫码记录" in ComposeTree.texts(activity))
    }

    @Test
    fun storeKeepsHundredNewestFirst() {
        // 101 additions with values v0 to v100; at the 100-entry cap the oldest, v0, is dropped.
        repeat(101) { ScanLogStore.addLog(context, "QR", "v$it", false) }
        val logs = ScanLogStore.loadLogs(context)
        assertEquals(100, logs.size)
        assertEquals("v100", logs.first().codeValue)
        assertEquals("v1", logs.last().codeValue)
    }

    @Test
    fun unreadableJsonReadsAsEmpty() {
        // A stored value that cannot be parsed loads as an empty list, and the next add overwrites
        // it.
        context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE).edit().putString("scan_logs", "{oops").commit()
        assertTrue(ScanLogStore.loadLogs(context).isEmpty())
        ScanLogStore.addLog(context, "FUMA", "ABCD", false)
        assertEquals(1, ScanLogStore.loadLogs(context).size)
    }

    @Test
    fun deleteRemovesOnlyThatIdAndRefreshesTheList() {
        ScanLogStore.addLog(context, "QR", "a", false)
        ScanLogStore.addLog(context, "QR", "b", false)
        val logs = ScanLogStore.loadLogs(context)
        // A snapshot state list stands for the screen's list, so the deleter's in-memory removal
        // can be checked as well.
        val shown = mutableStateListOf<ScanLog>().apply { addAll(logs) }
        // logs[0] is the newest entry, b.
        ScanLogDeleter(context, logs[0], shown).invoke()
        assertEquals(listOf("a"), ScanLogStore.loadLogs(context).map { it.codeValue })
        assertEquals(listOf("a"), shown.map { it.codeValue })
    }

    @Test
    fun copyTextListsOptionalFieldsOnlyWhenSet() {
        val log = ScanLog(codeType = "BQ", codeValue = "v", timestamp = 0L, qrCode = "q", bocodeCode = "B1")
        ScanLogCopier(context, log).invoke()
        val text = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // Lines appear in the order type, QR value, value, bocode, time, each ending in a newline;
        // unset fields get no line, and BQ is shown as BQ码.
        assertEquals("码类型: BQ码\n二维码值: q\n码值: v\n福码码值: B1\n扫码时间: ${log.getFormattedTime()}\n", text)
    }
}
