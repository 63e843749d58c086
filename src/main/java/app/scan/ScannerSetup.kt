package app.scan

import A.AnalyzerTask
import E1.Y4
import Q.g_2
import R.k_2
import android.content.Context
import androidx.lifecycle.A_2
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class ScannerSetup(
    val analyzerExecutor: ExecutorService,
    val lifecycleOwner: A_2,
    val scanHandled: AtomicBoolean,
    val scanner: BarcodeScanner,
    val onResult: (String) -> Unit,
) : (Context) -> k_2 {
    override fun invoke(ctx: Context): k_2 {
        val cameraLifecycleOwner = k_2(ctx)

        // 相机提供者就绪后，在 Y4.c(ctx) 给出的执行器上运行 AnalyzerTask
        val cameraProviderFuture = g_2.a(ctx)
        // The task gets the same scanHandled instance as the caller, so both see one flag.
        val task = AnalyzerTask(
            cameraProviderFuture,
            analyzerExecutor,
            lifecycleOwner,
            cameraLifecycleOwner,
            scanHandled,
            scanner,
            onResult,
        )
        // AnalyzerTask receives the provider future itself and runs only after it completes.
        cameraProviderFuture.a(Y4.c(ctx), task)

        // Returns the same k_2 instance that was passed to AnalyzerTask.
        return cameraLifecycleOwner
    }
}
