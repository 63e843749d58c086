package app.scan

import A.n_2
import A.p0_2
import D.C_2
import Q.h_2
import com.dratara.fuma.manager.BQActivity

/**
 * 相机绑定回调 — 将创建的 CameraX 组件保存到 Activity 的字段。
 */
class CameraBinder(val activity: BQActivity) : (n_2, C_2, p0_2, h_2) -> Unit {
    /**
     * cam is not stored. Only the control, capture and provider are kept on the activity.
     */
    override operator fun invoke(cam: n_2, ctrl: C_2, ic: p0_2, provider: h_2) {
        activity.cameraControl = ctrl
        activity.imageCapture = ic
        activity.cameraProvider = provider
    }
}
