/*
 * Shows the scan log page and its entries. ScanLogScreen keeps the records in a snapshot state
 * list that ScanLogLoadEffect fills once from a LaunchedEffect. Because the list is state, the
 * empty placeholder switches to the LazyColumn when entries arrive. Rows come from
 * ScanLogItemContent. LogItem keeps its own visibility and delete-confirmation flags: the delete
 * button only raises a dialog, and onDelete runs only from that dialog's confirm button through
 * ScanLogClickAction kind 2.
 */
package app.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratara.fuma.manager.ScanLog

/**
 * 扫码记录页：新记录在前，可复制、删除（先确认）、清空，点击含链接的记录打开网页。
 */
@Composable
fun ScanLogScreen() {
    val context = LocalContext.current
    val logs = remember { mutableStateListOf<ScanLog>() }
    // Keyed on Unit, the load runs once when the screen enters composition and is not restarted by
    // recomposition.
    LaunchedEffect(Unit) { ScanLogLoadEffect(context, logs) }
    // The actions are remembered against context (and logs for clear), so the same instances are
    // passed on each recomposition.
    val back = remember(context) { ReturnButtonAction(context, 2) }
    val clear = remember(context, logs) { ScanLogClickAction(0, context, logs) }

    Column(Modifier.fillMaxSize().background(Color(0xFFF5F5F5))) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Color(0xFF2E3192)).padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = back, colors = ButtonDefaults.textButtonColors(contentColor = Color.White), content = ComposableSingletons.backLabelButton)
            Text(text = "扫码记录", color = Color.White, fontSize = 18.sp, modifier = Modifier.weight(1f))
            TextButton(onClick = { clear() }, colors = ButtonDefaults.textButtonColors(contentColor = Color.White), content = ComposableSingletons.clearButton)
        }
        // Reading logs.isEmpty() subscribes this composition to the list, so loading or clearing
        // switches between the placeholder and the list.
        if (logs.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = "暂无扫码记录", color = Color(0xFF999999))
            }
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // Items are addressed by index with no key, so each row's remembered state follows
                // its position in the list.
                items(logs.size, itemContent = ScanLogItemContent(logs, context, logs))
            }
        }
    }
}

/**
 * 一条扫码记录：卡片内容、复制与删除按钮；删除前弹窗确认。
 */
@Composable
fun LogItem(log: ScanLog, onDelete: () -> Unit, onCopy: () -> Unit) {
    val context = LocalContext.current
    val visible = remember { mutableStateOf(true) }
    val confirmDelete = remember { mutableStateOf(false) }
    val open = remember(context, log) { ScanLogClickAction(context, log) }
    // Two StateSetter kinds drive the same confirmDelete flag: kind 2 opens the dialog and kind 1
    // closes it.
    val askDelete = remember { StateSetter(confirmDelete, 2) }
    val cancelDelete = remember { StateSetter(confirmDelete, 1) }
    // Remembered on onDelete, so a new delete callback from the parent replaces the action; the
    // action also receives confirmDelete.
    val doDelete = remember(onDelete) { ScanLogClickAction(2, onDelete, confirmDelete) }
    // Keyed only on log, so the card content is rebuilt when the entry changes but not for a new
    // context.
    val cardContent = remember(log) { ScanLogCardContent(log, ReturnButtonAction(context, 2), visible) }
    // When visible is false, the item draws nothing, not even the dialog, because this return
    // comes before the confirmation check.
    if (!visible.value) return

    // Tapping the card body runs the open action, separately from the copy and delete buttons in
    // the row below.
    Card(
        onClick = { open() },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        cardContent.invoke(this)
        Row(Modifier.align(Alignment.End).padding(end = 8.dp, bottom = 4.dp)) {
            TextButton(onClick = onCopy, content = ComposableSingletons.copyButton)
            TextButton(onClick = { askDelete.invoke() }, content = ComposableSingletons.closeButton)
        }
    }
    // The dialog exists only while confirmDelete is true; dismissing it by tapping outside runs
    // the same action as Cancel.
    if (confirmDelete.value) {
        AlertDialog(
            onDismissRequest = { cancelDelete.invoke() },
            confirmButton = { TextButton(onClick = { doDelete() }, content = ComposableSingletons.confirmButton) },
            dismissButton = { TextButton(onClick = { cancelDelete.invoke() }, content = ComposableSingletons.cancelButton) },
            title = { ScanLogComposables.lambda7.invoke(currentComposer, 0) },
            text = { ScanLogComposables.lambda8.invoke(currentComposer, 0) }
        )
    }
}

/** 纯文本（供编译后的 Java 组合函数调用 material3 Text） */
@Composable
fun ScanLogText(text: String) {
    Text(text)
}
