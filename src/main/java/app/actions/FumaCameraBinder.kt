/*
 * Copies the lens control and photo-capture use case handed over after camera binding into the
 * fuma page's fields and drops the camera session, so each later bind overwrites the earlier pair.
 */
package app.actions

import camera.PhotoCapture
import com.dratara.fuma.manager.FumaActivity
import control.LensControl
import provider.CameraSession

/**
 * 福码页相机绑定回调（kind 2）：保存相机控制与拍照用例。
 */
class FumaCameraBinder(val activity: FumaActivity, val kind: Int) : (CameraSession, LensControl, PhotoCapture) -> Unit {
    override fun invoke(camera: CameraSession, control: LensControl, capture: PhotoCapture) {
        activity.cameraControl = control
        activity.imageCapture = capture
    }
}
