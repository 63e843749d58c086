/*
 * Draws the BQ scan page by delegating everything to CameraScanLayout with the BQ title, focus
 * kind 0 and the shared back-button label. All callbacks pass through unchanged, including the
 * four-argument onBind that also delivers the camera provider.
 */
package app.scan

import androidx.compose.runtime.Composable
import camera.PhotoCapture
import control.LensControl
import provider.CameraProvider
import provider.CameraSession
import java.util.concurrent.ExecutorService

/**
 * BQ码扫描页。onBind 收到绑定好的相机、控制、拍照用例与相机提供者，onExecutor 收到拍照线程池。
 */
@Composable
fun bqScanScreen(
    autoScanEnabled: Boolean,
    decoding: Boolean,
    onToggleMode: () -> Unit,
    onToggleTorch: () -> Unit,
    onCapture: () -> Unit,
    onPickImage: () -> Unit,
    onClose: () -> Unit,
    onBind: (CameraSession, LensControl, PhotoCapture, CameraProvider) -> Unit,
    onExecutor: (ExecutorService) -> Unit,
) {
    CameraScanLayout(
        "BQ码扫描", 0, autoScanEnabled, decoding, onToggleMode, onToggleTorch, onCapture, onPickImage, onClose,
        ComposableSingletons.bqBackButton, onBind, onExecutor
    )
}
