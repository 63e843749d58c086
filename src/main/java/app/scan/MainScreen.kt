/*
 * Builds the home page: a gradient column with the title and version, one card per scan mode, and
 * the scan-record button. Each card's click is a SelectIndexAction remembered per onSelect and
 * index, so it is rebuilt only when the callback or position changes. The card's onClick lambda
 * therefore keeps calling the same action across recompositions. The mode a card reports is its
 * position in SCAN_MODES.
 */
package app.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 三种扫码模式，下标即 scanMode：0 二维码，1 BQ码，2 福码 */
private val SCAN_MODES = listOf("二维码", "BQ码", "福码")

/**
 * 主页：版本号、三种扫码模式卡片与“扫码记录”按钮。onSelect 收到所选模式下标。
 */
@Composable
fun MainScreen(versionName: String, counter: Int, onSelect: (Int) -> Unit, onOpenScanLog: () -> Unit) {
    // The vertical gradient runs from the first color at the top to the second at the bottom,
    // behind the whole column.
    val gradient = Brush.verticalGradient(listOf(Color(0xFF2E3192), Color(0xFF1BFFFF)))
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(gradient)
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "易扫管家", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text(
            text = "当前版本 $versionName",
            modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
            color = Color.White.copy(alpha = 0.8f),
            fontSize = 14.sp
        )
        // forEachIndexed supplies the index that becomes the mode number, so the list order fixes
        // the numbering; reordering the labels would change which mode each card selects.
        SCAN_MODES.forEachIndexed { index, label ->
            val onCardClick = remember(onSelect, index) { SelectIndexAction(onSelect, index) }
            // enabled is always true here, so every card is clickable; the wrapping lambda makes
            // the card call the remembered action.
            ScanModeCard(label, index, true, { onCardClick.invoke() }, Modifier.fillMaxWidth().padding(vertical = 8.dp))
        }
        Spacer(Modifier.height(24.dp))
        // The label comes from ScanRecordButtonText, and the click goes straight to onOpenScanLog
        // without a remembered wrapper.
        Button(
            onClick = onOpenScanLog,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF2E3192)),
            content = ScanRecordButtonText
        )
    }
}

/**
 * 一种扫码模式的卡片，点击即选择该模式。
 */
@Composable
fun ScanModeCard(label: String, mode: Int, enabled: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // Passing enabled through to Card means a disabled card ignores clicks and takes the Material
    // disabled look.
    Card(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(text = label, color = Color(0xFF2E3192), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // Mode 2 gets a fixed subtitle, and any other mode builds one from its label; for
            // example, index 1 with label BQ码 shows 扫描BQ码.
            Text(
                text = if (mode == 2) "扫描福码点阵" else "扫描$label",
                modifier = Modifier.padding(top = 4.dp),
                color = Color(0xFF666666),
                fontSize = 14.sp
            )
        }
    }
}
