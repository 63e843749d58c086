/*
 * Activity-result contract that starts QRActivity with no input and maps its reply to the scanned
 * string.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.dratara.fuma.manager.QRActivity

/**
 * 打开扫码页，返回其以 "scan_result" 带回的扫码文本（取消时为 null）。
 */
class ScanContract : ActivityResultContract<Unit?, String?>() {
    override fun createIntent(context: Context, input: Unit?): Intent = Intent(context, QRActivity::class.java)

    /**
     * A cancel or any other non-OK code gives null, as does an OK reply that carries no
     * scan_result extra.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): String? =
        if (resultCode == Activity.RESULT_OK) intent?.getStringExtra("scan_result") else null
}
