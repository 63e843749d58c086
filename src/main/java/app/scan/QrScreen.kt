/*
 * Draws the QR page: a full-screen scanner view with the scan mask and animated scan line, plus a
 * back button and a gallery button layered over it in a Box. The scanner view owns a single-thread
 * analyzer executor and a barcode scanner, both remembered for the composition and handed to
 * ScannerDisposable for teardown when it leaves. ScannerSetup builds the camera view from the
 * executor, lifecycle owner, flag, scanner and result callback.
 */
package app.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.ui.scanner.scanLineAnimation
import app.ui.scanner.scanMask
import com.dratara.fuma.decoder.ServiceFactory
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 二维码扫描页：实时预览识别，左上角“返回”关闭（onClose），底部“相册”选图识别（onPickImage）。
 * onResult 收到实时识别出的文本。
 */
@Composable
fun qrScreen(scanning: AtomicBoolean, onClose: () -> Unit, onResult: (String) -> Unit, onPickImage: () -> Unit) {
    // Box children draw in order, so the buttons added after the scanner view sit on top of the
    // preview.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        qrScannerView(Modifier.fillMaxSize(), scanning, onResult)
        TextButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
            colors = ButtonDefaults.textButtonColors(contentColor = Color.White),
            content = ComposableSingletons.qrBackButton
        )
        Button(onClick = onPickImage, modifier = Modifier.align(Alignment.BottomCenter).padding(32.dp)) {
            Text("相册")
        }
    }
}

/**
 * 相机预览 + ML Kit 实时识别。scanning 为 true 后不再投递结果（每次回到页面时由 QRActivity 复位）。
 */
@Composable
fun qrScannerView(modifier: Modifier, scanning: AtomicBoolean, onResult: (String) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps one executor per composition; without it, every recomposition would start a
    // new thread.
    val analyzerExecutor = remember { Executors.newSingleThreadExecutor() }
    // ServiceFactory(3) is the remember calculation, so the scanner is created once and its result
    // is cast to BarcodeScanner.
    val scanner = remember(calculation = ServiceFactory(3)) as BarcodeScanner
    // Keying on the executor and scanner ties the disposable to these exact instances; it runs
    // when the view leaves composition or when either key changes.
    DisposableEffect(analyzerExecutor, scanner) { ScannerDisposable(analyzerExecutor, scanner) }
    Box(modifier) {
        // AndroidView calls the factory once, when it creates the view, so the view keeps the
        // arguments that were captured at that point.
        AndroidView(
            factory = ScannerSetup(analyzerExecutor, lifecycleOwner, scanning, scanner, onResult),
            modifier = Modifier.fillMaxSize()
        )
        scanMask()
        // The scan line animation is hosted in a 260 dp square centered over the preview.
        Box(Modifier.size(260.dp).align(Alignment.Center)) {
            scanLineAnimation()
        }
    }
}
