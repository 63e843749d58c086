/*
 * Wraps page content in a Material 3 Scaffold whose container color and content insets come from
 * two flags, then pads a full-size Box with the Scaffold's inner padding before running the
 * content lambda. For example, edgeToEdge=true gives zero insets, so the padding is zero and the
 * content draws under the status and navigation bars.
 */
package app.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * 页面骨架：内容默认避开系统栏；edgeToEdge 为 true 时铺满整个窗口，darkBackground 为 true 时用黑色底。
 */
object ScaffoldComposable {
    @JvmStatic
    @Composable
    fun Scaffold(edgeToEdge: Boolean, darkBackground: Boolean, content: ComposableLambda) {
        Scaffold(
            containerColor = if (darkBackground) Color.Black else MaterialTheme.colorScheme.background,
            contentWindowInsets = if (edgeToEdge) WindowInsets(0, 0, 0, 0) else ScaffoldDefaults.contentWindowInsets
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Passing 0 as the changed flags marks no argument as unchanged, so the content is
                // never skipped on that basis.
                content.invoke(currentComposer, 0)
            }
        }
    }
}
