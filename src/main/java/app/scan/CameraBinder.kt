/*
 * Receives the camera components once a session is built and stores the lens control, photo
 * capture and provider on the given BQActivity. The session argument itself is not stored.
 */
package app.scan

import camera.PhotoCapture
import control.LensControl
import provider.CameraProvider
import provider.CameraSession
import com.dratara.fuma.manager.BQActivity

/**
 * 相机绑定回调 — 将创建的 CameraX 组件保存到 Activity 的字段。
 */
class CameraBinder(val activity: BQActivity) : (CameraSession, LensControl, PhotoCapture, CameraProvider) -> Unit {
    override operator fun invoke(cam: CameraSession, ctrl: LensControl, ic: PhotoCapture, provider: CameraProvider) {
        activity.cameraControl = ctrl
        activity.imageCapture = ic
        activity.cameraProvider = provider
    }
}
