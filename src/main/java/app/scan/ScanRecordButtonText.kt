package app.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * “扫码记录”按钮的文字内容。
 */
val ScanRecordButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "扫码记录",
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium
    )
}
