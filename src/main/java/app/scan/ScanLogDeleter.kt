/*
 * Deletes one scan log from the stored JSON and then refreshes the on-screen list. It loads all
 * logs, drops each entry whose id equals this log's id, and writes the rest back under "scan_logs"
 * in the "ScanLogs" preferences. It then re-reads that key and replaces the state list's contents
 * with the result.
 */
package app.scan

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.gson.Gson
import com.dratara.fuma.manager.ScanLog

class ScanLogDeleter(
    private val context: Context,
    private val scanLog: ScanLog,
    private val logState: SnapshotStateList<ScanLog>
) : () -> Unit {

    override fun invoke() {
        val logId = scanLog.id
        val logs = ScanLogStore.loadLogs(context)
        // filterNot removes every match, so duplicate ids go together; if nothing matches, the
        // same list is written back.
        val filteredLogs = logs.filterNot { it.id == logId }
        
        val prefs = context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE)
        val logsJson = Gson().toJson(filteredLogs)
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the read below already sees the filtered list.
        prefs.edit().putString("scan_logs", logsJson).apply()
        
        logState.clear()
        val prefs2 = context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE)
        val logsJson2 = prefs2.getString("scan_logs", "[]")
        
        // Malformed stored JSON leaves the list empty instead of throwing.
        val reloadedLogs: List<ScanLog> = try {
            val type = ScanLogListTypeToken().getType()
            Gson().fromJson(logsJson2, type)
        } catch (e: Exception) {
            emptyList()
        }
        
        logState.addAll(reloadedLogs)
    }
}
