/*
 * Keeps a newest-first history of scans as one JSON array in SharedPreferences. addLog reads the
 * whole list through loadLogs, puts the new entry at the front and writes the whole list back, so
 * every call rewrites all stored entries.
 */
package app.scan

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratara.fuma.manager.ScanLog
import java.util.UUID

object ScanLogStore {
    fun addLog(context: Context, codeType: String, codeValue: String, isUrl: Boolean, bocodeCode: String? = null, qrCode: String? = null, verifyStatus: String? = null) {
        val currentLogs = loadLogs(context).toMutableList()
        // Each entry gets a random UUID as its id and the current wall-clock milliseconds as its
        // timestamp.
        val newLog = ScanLog(
            id = UUID.randomUUID().toString(),
            codeType = codeType,
            codeValue = codeValue,
            timestamp = System.currentTimeMillis(),
            isUrl = isUrl,
            bocodeCode = bocodeCode,
            qrCode = qrCode,
            verifyStatus = verifyStatus
        )
        // 添加到列表开头
        currentLogs.add(0, newLog)
        // 限制保存条数
        if (currentLogs.size > 100) {
            // Only one entry is dropped per call, so a stored list of 100 grows to 101 and is cut
            // back to 100, losing the oldest scan.
            currentLogs.removeLast()
        }
        
        val prefs = context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE)
        val json = Gson().toJson(currentLogs)
        prefs.edit().putString("scan_logs", json).apply()
    }
    
    fun loadLogs(context: Context): List<ScanLog> {
        val prefs = context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE)
        val json = prefs.getString("scan_logs", "[]")
        return try {
            Gson().fromJson(json, object : TypeToken<List<ScanLog>>() {}.type)
        } catch (e: Exception) {
            // Stored JSON that cannot be parsed reads as an empty list, so the next addLog
            // overwrites it with a list holding only the new entry.
            emptyList()
        }
    }
}
