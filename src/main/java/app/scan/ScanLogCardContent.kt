/*
 * Renders one scan record as a card row with a colored type badge, a middle column holding the
 * scanned value, time and an optional URL tag, and a right column with two buttons. The class is
 * itself a composable lambda over ColumnScope, so it can be passed wherever column content is
 * expected. The record, the dismiss callback and the visibility flag are fixed when it is
 * constructed. The middle column picks its layout from codeType, and the close button writes to
 * the caller's MutableState, so hiding the card depends on whoever reads that state.
 */
package app.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratara.fuma.manager.ScanLog

/**
 * 卡片内容
 */
class ScanLogCardContent(
    private val scanLog: ScanLog,
    private val onDismiss: () -> Unit,
    private val visibleState: MutableState<Boolean>
 ) : @Composable (ColumnScope) -> Unit {
    /**
     * Compose calls this like any content lambda, but the ColumnScope argument is never used, so
     * nothing below relies on the parent column's scope.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The match is exact and case-sensitive: "QR", "FUMA" and "BQ" each get a fixed badge
        // color, and any other value, such as "qr", falls to the last branch. The badge label
        // comes separately from getCodeTypeDescription.
        val codeType = scanLog.codeType
        val typeColor = when (codeType) {
            "QR" -> Color(0xFF52C41A)
            "FUMA" -> Color(0xFF722ED1)
            "BQ" -> Color(0xFFFA8C16)
            else -> Color(0xFF9E9E9E)
        }

        // Top alignment keeps the badge and the buttons pinned to the top edge when the middle
        // text wraps onto several lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .background(
                        color = typeColor,
                        shape = RoundedCornerShape(6.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = scanLog.getCodeTypeDescription(),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives this column whatever width is left after the badge and the button
            // column are measured. Long values therefore wrap or truncate here instead of pushing
            // the buttons off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // "BQ" records show the full value plus an optional extra line, while every other
                // type gets a compact layout of at most two lines.
                if (scanLog.codeType == "BQ") {
                    // With maxLines set to Integer.MAX_VALUE there is no line limit, so the whole
                    // value wraps. Clip only matters if an outer height constraint cuts the text.
                    // The color stays the same whether or not isUrl is set.
                    Text(
                        text = scanLog.codeValue,
                        color = Color(0xFF1890FF),
                        fontSize = 14.sp,
                        maxLines = Integer.MAX_VALUE,
                        overflow = TextOverflow.Clip
                    )

                    // The check skips both null and "", so no empty label line is drawn.
                    if (!scanLog.bocodeCode.isNullOrEmpty()) {
                        Text(
                            text = "福码码值: ${scanLog.bocodeCode}",
                            color = Color(0xFF722ED1),
                            fontSize = 12.sp,
                            modifier = Modifier.padding(top = 4.dp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    Row(
                        modifier = Modifier.padding(top = 6.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f, fill = false) caps the time at the width left beside the tag
                        // without stretching it. The URL tag therefore sits directly after the
                        // time, and a long time string is squeezed before the tag loses room.
                        Text(
                            text = scanLog.getFormattedTime(),
                            color = Color(0xFF999999),
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f, fill = false),
                            maxLines = 1
                        )

                        // The tag appears only when isUrl is true.
                        if (scanLog.isUrl) {
                            Box(
                                modifier = Modifier
                                    .padding(start = 12.dp)
                                    .background(
                                        color = Color(0xFFE6F7FF),
                                        shape = RoundedCornerShape(3.dp)
                                    )
                                    .padding(horizontal = 8.dp, vertical = 2.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = "URL",
                                    color = Color(0xFF1890FF),
                                    fontSize = 10.sp
                                )
                            }
                        }
                    }
                } else {
                    // Non-BQ values are cut to two lines with an ellipsis. The value switches to
                    // the tag's text color only when isUrl is true.
                    Text(
                        text = scanLog.codeValue,
                        color = if (scanLog.isUrl) Color(0xFF1890FF) else Color(0xFF333333),
                        fontSize = 14.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )

                    // This is the same time-and-tag row as in the BQ branch, with 8.dp above it
                    // instead of 6.dp.
                    Row(
                        modifier = Modifier.padding(top = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = scanLog.getFormattedTime(),
                            color = Color(0xFF999999),
                            fontSize = 12.sp,
                            modifier = Modifier.weight(1f, fill = false),
                            maxLines = 1
                        )

                        if (scanLog.isUrl) {
                            Box(
                                modifier = Modifier
                                    .padding(start = 12.dp)
                                    .background(
                                        color = Color(0xFFE6F7FF),
                                        shape = RoundedCornerShape(3.dp)
                                    )
                                    .padding(horizontal = 8.dp, vertical = 2.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = "URL",
                                    color = Color(0xFF1890FF),
                                    fontSize = 10.sp
                                )
                            }
                        }
                    }
                }
            }

            // Only the middle column carries a weight, so these buttons keep their natural width.
            Column(
                modifier = Modifier.padding(start = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // onDismiss is passed through unchanged and this button does not touch
                // visibleState, so the effect of pressing it is decided by the caller.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.height(32.dp),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                ) {
                    val labelColor = Color(0xFF1976D2)
                    Text(
                        text = "继续扫码",
                        fontSize = 12.sp,
                        color = labelColor
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                // Because remember has no keys, this lambda is built once for this call site and
                // reused on recomposition, so TextButton receives the same onClick instance each
                // time.
                TextButton(
                    onClick = remember {
                        {
                            // Writing false recomposes whatever reads visibleState. This class
                            // only writes the flag and never reads it.
                            visibleState.value = false
                        }
                    },
                    modifier = Modifier.height(32.dp),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                ) {
                    val labelColor = Color(0xFF1976D2)
                    Text(
                        text = "关闭", fontSize = 12.sp,
                        color = labelColor
                    )
                }
            }
        }
    }
}
