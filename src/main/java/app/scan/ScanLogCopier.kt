/*
 * Formats one scan log as a multi-line text block, copies it to the clipboard and shows a short
 * toast. As a () -> Unit it can be passed directly as a click callback.
 */
package app.scan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.dratara.fuma.manager.ScanLog

class ScanLogCopier(
    private val context: Context,
    private val scanLog: ScanLog
) : () -> Unit {

    override fun invoke() {
        val sb = StringBuilder()
        sb.append("码类型: ${scanLog.getCodeTypeDescription()}\n")
        // The QR and bocodeCode lines are written only when the value is non-null and non-empty,
        // so a log without them gives just the type, code value and time lines.
        if (!scanLog.qrCode.isNullOrEmpty()) {
            sb.append("二维码值: ${scanLog.qrCode}\n")
        }
        sb.append("码值: ${scanLog.codeValue}\n")
        val bocodeCode = scanLog.bocodeCode
        if (!bocodeCode.isNullOrEmpty()) {
            sb.append("福码码值: ${scanLog.bocodeCode}\n")
        }
        sb.append("扫码时间: ${scanLog.getFormattedTime()}\n")
        
        val text = sb.toString()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "scan_log" is only the clip's label; the pasted content is the text alone.
        val clip = ClipData.newPlainText("scan_log", text)
        clipboard.setPrimaryClip(clip)
        android.widget.Toast.makeText(context, "已复制", android.widget.Toast.LENGTH_SHORT).show()
    }
}
