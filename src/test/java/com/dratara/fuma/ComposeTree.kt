/*
 * Finds and clicks Compose UI through the semantics tree of an activity's windows, including
 * dialogs that are showing. Every read first idles the main looper and forces layout, because
 * Robolectric never draws. await mixes real sleeps with advances of the virtual clock, so both
 * background threads and delayed posts make progress. A click picks a node by its combined text
 * and content description, then climbs to the nearest ancestor that has an OnClick action.
 */
package com.dratara.fuma

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Reads and clicks the Compose semantics tree of an activity (the project has no ui-test library). */
@OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
object ComposeTree {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds or [timeoutMs] passes (background work posts back to it). */
    fun await(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        // The deadline is measured in real wall time, not on the looper's clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            // The real sleep lets worker threads run, and the 20 ms virtual advance fires delayed
            // posts, so a long await also moves the screen's scheduled delays forward.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        }
        // One last idle and check after the deadline, so work posted during the final slice still
        // counts.
        idle()
        return done()
    }

    private fun roots(activity: Activity): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        // Collects every Compose root in the view tree; a window can hold more than one.
        fun walk(v: View) {
            if (v is ViewRootForTest) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        // Compose dialogs (AlertDialog) live in windows of their own
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { walk(it.window!!.decorView) }
        return found
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Compose lays out changed content when it draws; Robolectric does not draw, so lay out here
        roots(activity).forEach { it.measureAndLayoutForTest() }
        // Idles after layout so any work that layout posted runs before the tree is read.
        idle()
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        // Reads the unmerged tree, so a button's text node and its clickable parent are separate
        // nodes.
        roots(activity).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    /**
     * Text segments and content descriptions are joined with no separator, so a node with both
     * matches only their combined string.
     */
    private fun label(n: SemanticsNode): String =
        (n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } ?: "") +
            (n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("") ?: "")

    /** The first semantics node (unmerged) that [match] accepts. */
    fun node(activity: Activity, match: (SemanticsNode) -> Boolean): SemanticsNode = nodes(activity).first(match)

    /** Every text and content description on screen, in tree order. */
    fun texts(activity: Activity): List<String> {
        idle()
        return nodes(activity).map(::label).filter { it.isNotEmpty() }
    }

    /** Clicks the nearest clickable node that shows [text] (the node itself or an ancestor). */
    fun click(activity: Activity, text: String) = clickNth(activity, text, 0)

    /** Like [click], for the [index]-th node (in tree order) that shows [text]. */
    fun clickNth(activity: Activity, text: String, index: Int) {
        idle()
        // Labels must match exactly; index counts matches in tree order, and the error message
        // lists every label on screen.
        val node = nodes(activity).filter { label(it) == text }.getOrNull(index) ?: error("no node '$text' #$index in ${texts(activity)}")
        var n: SemanticsNode? = node
        // Climbs parents until a node carries OnClick, so clicking a button's text reaches the
        // button.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n) { "'$text' is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        // Idles after the click so its posted effects run before the caller asserts.
        idle()
    }
}
