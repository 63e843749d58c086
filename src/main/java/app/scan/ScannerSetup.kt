/*
 * Creates a camera preview view for the given Context and defers camera work until the camera
 * provider future completes. The future, analyzer executor, lifecycle owner, view, scanHandled
 * flag, scanner and onResult are bundled into one AnalyzerTask, which is registered as the
 * future's listener. invoke returns the view without waiting for that.
 */
package app.scan

import app.camera.AnalyzerTask
import androidx.core.content.ContextCompat
import provider.CameraProvider
import preview.CameraPreviewView
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class ScannerSetup(
    val analyzerExecutor: ExecutorService,
    val lifecycleOwner: LifecycleOwner,
    val scanHandled: AtomicBoolean,
    val scanner: BarcodeScanner,
    val onResult: (String) -> Unit,
) : (Context) -> CameraPreviewView {
    override fun invoke(ctx: Context): CameraPreviewView {
        val previewView = CameraPreviewView(ctx)

        // 相机提供者就绪后，在主线程执行器上运行 AnalyzerTask
        val cameraProviderFuture = CameraProvider.getInstance(ctx)
        // The task receives the future itself, not an already resolved provider.
        val task = AnalyzerTask(
            cameraProviderFuture,
            analyzerExecutor,
            lifecycleOwner,
            previewView,
            scanHandled,
            scanner,
            onResult,
        )
        cameraProviderFuture.addListener(task, ContextCompat.getMainExecutor(ctx))

        // Returns the same CameraPreviewView instance that was passed to AnalyzerTask.
        return previewView
    }
}
