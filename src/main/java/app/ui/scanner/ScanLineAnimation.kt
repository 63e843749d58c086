/*
 * Draws a horizontal green line that sweeps down and back up across the full height of its canvas.
 * An infinite transition moves progress from 0 to 1 over 1800 ms and then reverses, and each frame
 * the canvas multiplies that value by its height to place the line.
 */
package app.ui.scanner

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun scanLineAnimation() {
        val transition = rememberInfiniteTransition(label = "")
        val progress by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1800),
                repeatMode = RepeatMode.Reverse
            ),
            label = ""
        )

        Canvas(modifier = Modifier.fillMaxSize()) {
            // 扫描线随动画进度在画布中上下移动
            val lineY = size.height * progress
            drawLine(
                color = Color.Green,
                start = Offset(0f, lineY),
                end = Offset(size.width, lineY),
                strokeWidth = 2.dp.toPx()
            )
        }

}
