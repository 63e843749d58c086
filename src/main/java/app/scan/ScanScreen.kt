/*
 * Lays out the camera scan pages shared by BQ and fuma. ScanScreen adapts a three-argument onBind
 * to the four-argument one by dropping the camera provider, then defers to CameraScanLayout. The
 * layout creates one capture executor per composition, hands it to the page through onExecutor in
 * a LaunchedEffect, and disposes of it through ExecutorDisposable. When the preview view is
 * created, it gets a tap-to-focus listener and requests the camera provider. CameraStarter
 * receives controlRef along with onBind, and TapToFocusListener holds the same ref, so the two
 * share one slot for the lens control.
 */
package app.scan

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.ui.scanner.scanMask
import camera.PhotoCapture
import control.LensControl
import preview.CameraPreviewView
import provider.CameraProvider
import provider.CameraSession
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * 福码扫描页：与 BQ 扫描页同一布局。onBind 收到绑定好的相机、控制与拍照用例，onExecutor 收到拍照线程池。
 */
@Composable
fun ScanScreen(
    autoScanEnabled: Boolean,
    decoding: Boolean,
    onToggleMode: () -> Unit,
    onToggleTorch: () -> Unit,
    onCapture: () -> Unit,
    onPickImage: () -> Unit,
    onClose: () -> Unit,
    onBind: (CameraSession, LensControl, PhotoCapture) -> Unit,
    onExecutor: (ExecutorService) -> Unit,
) {
    CameraScanLayout(
        "福码扫描", 1, autoScanEnabled, decoding, onToggleMode, onToggleTorch, onCapture, onPickImage, onClose,
        ComposableSingletons.fumaBackButton, { camera, control, capture, _ -> onBind(camera, control, capture) }, onExecutor
    )
}

/**
 * 拍照扫码页的公共布局：相机预览（点按对焦）、扫码框遮罩、模式/闪光灯/拍照/相册/返回按钮。
 * focusKind 传给 [TapToFocusListener]：0 BQ 页，1 福码页。
 */
@Composable
internal fun CameraScanLayout(
    title: String,
    focusKind: Int,
    autoScanEnabled: Boolean,
    decoding: Boolean,
    onToggleMode: () -> Unit,
    onToggleTorch: () -> Unit,
    onCapture: () -> Unit,
    onPickImage: () -> Unit,
    onClose: () -> Unit,
    backLabel: @Composable RowScope.() -> Unit,
    onBind: (CameraSession, LensControl, PhotoCapture, CameraProvider) -> Unit,
    onExecutor: (ExecutorService) -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // An ObjectRef rather than state: writing to it does not recompose, and the touch listener
    // reads whatever it holds at tap time, starting from null.
    val controlRef = remember { Ref.ObjectRef<LensControl?>() }
    // 拍照回调线程池：交给页面保存，离开页面时关闭
    val executor = remember { Executors.newSingleThreadExecutor() }
    // Keyed on the executor, the effect runs once per executor instance, so onExecutor receives it
    // after the first composition rather than during it.
    LaunchedEffect(executor, block = ExecutorTask(onExecutor, executor))
    DisposableEffect(executor) { ExecutorDisposable(executor) }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The factory runs once, so the listener and the provider request are set up a single time
        // per view.
        AndroidView(
            factory = { ctx ->
                CameraPreviewView(ctx).also { view ->
                    view.setOnTouchListener(TapToFocusListener(view, controlRef, focusKind))
                    // getInstance returns a future, and its listener is dispatched on the main
                    // executor, so CameraStarter runs on the UI thread.
                    val providerFuture = CameraProvider.getInstance(ctx)
                    providerFuture.addListener(
                        CameraStarter(providerFuture, lifecycleOwner, controlRef, onBind, view),
                        ContextCompat.getMainExecutor(ctx)
                    )
                }
            },
            modifier = Modifier.fillMaxSize()
        )
        // The mask is drawn after the preview so it covers it, and the controls drawn after the
        // mask stay on top.
        scanMask()
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp).align(Alignment.TopStart),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onClose, colors = ButtonDefaults.textButtonColors(contentColor = Color.White), content = backLabel)
            Text(text = title, color = Color.White, fontSize = 18.sp)
        }
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // While decoding, a status line appears above the buttons.
            if (decoding) Text(text = "识别中...", color = Color.White, modifier = Modifier.padding(bottom = 8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The label shows the current mode, not the one a tap switches to.
                Button(onClick = onToggleMode) { Text(if (autoScanEnabled) "自动扫码" else "手动扫码") }
                Button(onClick = onToggleTorch) { Text("闪光灯") }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(top = 12.dp)) {
                // Manual capture is enabled only when no decode is running and auto scan is off;
                // for example, autoScanEnabled=true keeps it disabled even when the page is idle.
                Button(onClick = onCapture, enabled = !decoding && !autoScanEnabled) { Text("拍照") }
                // The gallery button ignores the scan mode and is blocked only during decoding.
                Button(onClick = onPickImage, enabled = !decoding) { Text("相册") }
            }
        }
    }
}
