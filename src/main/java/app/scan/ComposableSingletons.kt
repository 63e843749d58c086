/*
 * Holds composable lambdas that each draw a single Text as a button's content slot, with a fixed
 * label and size and sometimes a colour. The fields are vars, so any reassignment replaces that
 * content for every later composition that reads it.
 */
package app.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Button and TextButton contents used by the scan screens
object ComposableSingletons {
    /**
     * The three back-button lambdas produce identical output, but each is a separate field, so
     * changing one leaves the others as they are.
     */
    var bqBackButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "返回",
            fontSize = 14.sp
        )
    }
    var fumaBackButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "返回",
            fontSize = 14.sp
        )
    }
    var qrBackButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "返回",
            fontSize = 14.sp
        )
    }
    /**
     * The colour is a packed 32-bit ARGB long, the same form used by confirmButton and copyButton.
     */
    var closeButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "×",
            color = Color(4291611852L),
            fontSize = 18.sp
        )
    }
    var backLabelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "← 返回",
            fontSize = 16.sp
        )
    }
    var clearButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "清空",
            fontSize = 14.sp
        )
    }
    var confirmButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "确定",
            color = Color(4294921551L)
        )
    }
    /**
     * Only the label is set, so colour and size come from the surrounding text style and content
     * colour.
     */
    var cancelButton: @Composable RowScope.() -> Unit = {
        Text(text = "取消")
    }
    var copyButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "复制",
            color = Color(4279800063L),
            fontSize = 12.sp
        )
    }
}
