/*
 * Supplies row content made of one fixed text label, drawn at 18 sp with medium font weight.
 */
package app.scan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val StartButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "开始使用",
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium
    )
}
