/*
 * Draws a square scan window centred on the canvas: four rectangles shade everything outside it,
 * and two short lines mark each of its corners. The class is itself a DrawScope function, so it
 * can be passed directly as a Canvas onDraw block. All sizes arrive as Dp and are turned into
 * pixels on each call, using the scope's density.
 */
package app.ui.scanner

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

class ScanFrameDrawer(
    private val borderWidth : Dp,
    private val color : Color,
    private val cornerLength : Dp,
    private val cornerStrokeWidth : Dp,
    private val cornerColor : Color) : (DrawScope) -> Unit {
    override operator fun invoke(drawScope: DrawScope) {
        val canvasWidth = drawScope.size.width
        val canvasHeight = drawScope.size.height

        // 1. 计算扫码框像素大小
        val frameSize = with(drawScope) { borderWidth.toPx() }

        // 2. 计算扫码框在画布中居中的坐标
        val frameLeft = (canvasWidth - frameSize) / 2
        // Example: a 1080x1920 px canvas with a 780 px frame gives left 150 and top 570, so right
        // is 930 and bottom is 1350.
        val frameTop = (canvasHeight - frameSize) / 2
        val frameRight = frameLeft + frameSize
        val frameBottom = frameTop + frameSize

        // 3. 计算四角线条长度和粗细
        val cornerLen = with(drawScope) { cornerLength.toPx() }
        val strokeW = with(drawScope) { cornerStrokeWidth.toPx() }

        // The top and bottom bands span the full width, while the side bands cover only the
        // frame's height between them, so no pixel is shaded twice and a translucent colour stays
        // even.
        val frLeft = frameLeft
        val frTop = frameTop
        val frRight = frameRight
        val frBottom = frameBottom

        val clEnd = cornerLen
        val strOff = strokeW

        // ==================== 绘制遮罩 ====================
        // 用遮罩颜色绘制扫码框四周背景
        // 上方遮罩
        drawScope.drawRect(
            color = color,
            topLeft = Offset(0f, 0f),
            size = Size(canvasWidth, frTop)
        )
        // 下方遮罩
        drawScope.drawRect(
            color = color,
            topLeft = Offset(0f, frBottom),
            size = Size(canvasWidth, canvasHeight - frBottom)
        )
        // 左方遮罩
        drawScope.drawRect(
            color = color,
            topLeft = Offset(0f, frTop),
            size = Size(frLeft, frameSize)
        )
        // 右方遮罩
        drawScope.drawRect(
            color = color,
            topLeft = Offset(frRight, frTop),
            size = Size(canvasWidth - frRight, frameSize)
        )

        // ==================== 绘制四角边框 ====================
        // 左上角
        drawSegment(drawScope, cornerColor,strOff,frLeft, frTop, frLeft +clEnd, frTop)
        // Each corner is two segments that start at the frame's corner point and run cornerLen
        // inward, one along each edge; lines are stroked centred on the edge, so half the stroke
        // falls on the mask.
        drawSegment(drawScope, cornerColor,strOff,frLeft, frTop, frLeft, frTop + clEnd)
        // 右上角
        drawSegment(drawScope, cornerColor,strOff,frRight, frTop, frRight - clEnd, frTop)
        drawSegment(drawScope, cornerColor,strOff,frRight, frTop, frRight, frTop + clEnd)
        // 左下角
        drawSegment(drawScope, cornerColor,strOff,frLeft, frBottom, frLeft + clEnd,frBottom)
        drawSegment(drawScope, cornerColor,strOff,frLeft, frBottom, frLeft, frBottom - clEnd)
        // 右下角
        drawSegment(drawScope, cornerColor,strOff,frRight, frBottom, frRight - clEnd, frBottom)
        drawSegment(drawScope, cornerColor,strOff,frRight, frBottom, frRight, frBottom - clEnd)
    }

}
