package app.scan

import A.E0_2
import A.H0_2

import D.K0_2

import android.util.Log

import kotlin.jvm.internal.Ref

class CameraStarter(val providerFuture: G.b_2<*>,
    val lifecycleOwner: androidx.lifecycle.A_2,
    val cameraControlRef: Ref.ObjectRef<K0_2>,
    val bindCallback: (Q.b_2, K0_2, A.p0_2) -> Any?,
    val previewView: R.k_2,
) : Runnable {
    override fun run() {
        try {
            val cameraProvider = providerFuture.get() as Q.h_2
            val preview: H0_2 =
                E0_2()
                    .a()
                    .apply { D(previewView.surfaceProvider) }
            val imageCaptureBuilder = A.h0_2()
            imageCaptureBuilder.g.v(D.h0_2.H, 0)
            val imageCapture = imageCaptureBuilder.a()
            cameraProvider.g()
            val camera =
                cameraProvider.c(
                    lifecycleOwner,
                    A.w_2.c,
                    preview,
                    imageCapture,
                )
            val control: K0_2 = camera.i.v
            cameraControlRef.element = control
            bindCallback.invoke(camera, control, imageCapture)
        } catch (e: Exception) {
            Log.e("FumaScanner", "Camera init error", e)
        }
    }
}
