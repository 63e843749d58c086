package app.scan

import util.BitmapCropper
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dratara.fuma.manager.ScanLog
import com.dratara.fuma.manager.WebViewActivity

class ScanLogClickAction(
    val kind: Int,
    val owner: Any,
    val data: Any
) : () -> Any {

    override operator fun invoke(): Any {
        // owner and data must have the types the chosen branch casts them to, or a
        // ClassCastException is thrown. Any kind other than 0 or 1 takes the closeDialogAndRun
        // branch.
        when (kind) {
            0 -> handleClear()
            1 -> openUrl()
            else -> closeDialogAndRun()
        }
        return Unit
    }

    // Wipes the stored scan logs and empties the shown list
    private fun handleClear() {
        val context = owner as Context
        context.getSharedPreferences("ScanLogs", Context.MODE_PRIVATE)
            .edit()
            .putString("scan_logs", "[]")
            .apply()
        (data as SnapshotStateList<*>).clear()
        Toast.makeText(context, "已清空", Toast.LENGTH_SHORT).show()
    }

    // Resets the state flag, then runs the wrapped callback
    private fun closeDialogAndRun() {
        (data as MutableState<Boolean>).value = false
        (owner as () -> Any?).invoke()
    }

    // Opens the URL taken from the scanned code in the web view, if there is one
    private fun openUrl() {
        val url = BitmapCropper.extractUrl((data as ScanLog).codeValue)
        // If no URL is found in the code value, the click does nothing and shows no message.
        if (url != null) {
            val context = owner as Context
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    /**
     * Fixes kind to 1, so an action built this way always opens the URL.
     */
    constructor(context: Context, log: ScanLog) : this(1, context, log)
}
