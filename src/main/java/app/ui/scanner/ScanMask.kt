/*
 * Wraps the frame drawer in a full-size Canvas and adds a helper that draws one straight segment.
 * scanMask remembers the drawer keyed on all five styling arguments, so a new drawer is built only
 * when one of them changes; otherwise recomposition reuses the same onDraw object.
 */
package app.ui.scanner

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun scanMask(
    modifier: Modifier = Modifier,
    borderWidth: Dp = 260.dp, // 外层扫码框尺寸
    cornerLength: Dp = 24.dp, // 四角短线条长度
    cornerStrokeWidth: Dp = 4.dp, // 四角线条粗细
    color: Color = Color.Black.copy(0.55f),
    cornerColor: Color = Color.Green, // 四角提示色
) {
    Canvas(
        modifier = modifier.fillMaxSize(),
        onDraw = remember(borderWidth, color, cornerLength, cornerStrokeWidth, cornerColor) {
            ScanFrameDrawer(borderWidth,color,cornerLength,cornerStrokeWidth,cornerColor)
        }
    )
}

/**
 * The drawer calls this for each corner mark; coordinates and stroke width are already in pixels.
 */
fun drawSegment(scope: DrawScope,color: Color,strokeWidth: Float,
                startX: Float,
                startY: Float,
                endX: Float,
                endY: Float){
    scope.drawLine(
        color = color,
        start = Offset(startX, startY),
        end = Offset(endX, endY),
        strokeWidth = strokeWidth
    )
}
