/*
 * Reads the JSON array kept under "scan_logs" in the "ScanLogs" preferences, the same store the
 * deleter writes. It parses the array into ScanLog objects, replaces the contents of the given
 * state list and logs how many were loaded.
 */
package app.scan

import android.content.Context
import android.util.Log
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.google.gson.Gson
import com.dratara.fuma.manager.ScanLog

suspend fun ScanLogLoadEffect(
    context: Context,
    logs: SnapshotStateList<ScanLog>
) {
    val prefs = context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE)
    // A missing key defaults to "[]", so a first run loads an empty list; a parse failure also
    // ends with an empty list.
    val logsJson = prefs.getString("scan_logs", "[]")
    
    val loadedLogs: List<ScanLog> = try {
        val type = ScanLogListTypeToken().getType()
        Gson().fromJson(logsJson, type)
    } catch (e: Exception) {
        emptyList()
    }
    
    logs.clear()
    logs.addAll(loadedLogs)
    Log.d("ScanLogScreen", "Loaded ${logs.size} scan logs")
}
