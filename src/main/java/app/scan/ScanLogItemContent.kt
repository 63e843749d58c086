package app.scan

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dratara.fuma.manager.ScanLog

// Item content for a lazy list of scan logs, with remembered delete and copy actions
fun ScanLogItemContent(
    scanLogs: List<ScanLog>,
    context: Context,
    logState: SnapshotStateList<ScanLog>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val log = scanLogs[index]
    val deleterInstance = remember(context, log) {
        // Cached per context and log; a different logState alone reuses the cached deleter. index
        // must be within scanLogs.
        ScanLogDeleter(context, log, logState)
    }
    val copierInstance = remember(log, context) {
        // Cached the same way; the order of remember keys makes no difference.
        ScanLogCopier(context, log)
    }
    LogItem(log, deleterInstance, copierInstance)
}
