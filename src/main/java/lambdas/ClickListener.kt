/*
 * Launches the welcome screen's camera permission request through the launcher registered on the
 * activity.
 */
package lambdas

import android.Manifest
import com.dratara.fuma.manager.WelcomeActivity

/**
 * 欢迎页“开始使用”（kind 3）：申请相机权限，结果由 ResultHandler 处理。
 */
class ClickListener(val activity: WelcomeActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}
