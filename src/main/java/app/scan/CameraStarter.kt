/*
 * Waits for the camera provider future, builds a preview fed to the preview view's surface and a
 * photo-capture use case, and binds both to the back lens under the given lifecycle owner. It then
 * stores the bound camera's control in the shared Ref and passes session, control, capture and
 * provider to the callback. Any exception along the way is only logged, and nothing is stored or
 * called back.
 */
package app.scan

import app.camera.LensSelector
import app.camera.Preview
import app.camera.PreviewBuilder
import camera.PhotoCapture
import camera.PhotoCaptureBuilder
import com.google.common.util.concurrent.ListenableFuture

import control.LensControl
import preview.CameraPreviewView
import provider.CameraProvider
import provider.CameraSession

import android.util.Log
import androidx.lifecycle.LifecycleOwner

import kotlin.jvm.internal.Ref

class CameraStarter(val providerFuture: ListenableFuture<*>,
    val lifecycleOwner: LifecycleOwner,
    val cameraControlRef: Ref.ObjectRef<LensControl?>,
    val bindCallback: (CameraSession, LensControl, PhotoCapture, CameraProvider) -> Any?,
    val previewView: CameraPreviewView,
) : Runnable {
    override fun run() {
        try {
            // get() blocks the running thread until the provider future completes, and rethrows
            // the future's failure into the catch below.
            val cameraProvider = providerFuture.get() as CameraProvider
            val preview: Preview =
                PreviewBuilder()
                    .build()
                    .apply { setSurfaceProvider(previewView.surfaceProvider) }
            val imageCaptureBuilder = PhotoCaptureBuilder()
            imageCaptureBuilder.setCaptureMode(0)
            val imageCapture = imageCaptureBuilder.build()
            // Everything bound earlier is released first, so only this preview and capture pair
            // stays attached afterwards.
            cameraProvider.unbindAll()
            val camera =
                cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    LensSelector.BACK,
                    preview,
                    imageCapture,
                )
            val control: LensControl = camera.cameraControl
            // The Ref is shared with the caller, which reads the control from it after this runs.
            cameraControlRef.element = control
            bindCallback.invoke(camera, control, imageCapture, cameraProvider)
        } catch (e: Exception) {
            // Covers provider, build and binding failures alike.
            Log.e("FumaScanner", "Camera init error", e)
        }
    }
}
