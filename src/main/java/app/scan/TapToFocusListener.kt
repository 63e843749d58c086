/*
 * Starts a tap-to-focus request on a camera preview. On each ACTION_DOWN it turns the touch
 * coordinates into a metering point through the preview's factory. It builds a focus action that
 * auto-cancels after three seconds and passes it to the lens control the shared ref holds at that
 * moment. The ref lets the control be set after the listener is attached; while it is null, a tap
 * does nothing. kind only chooses the log tag for failures: 0 logs under "BQScreen", and any other
 * value under "FumaScreen".
 */
package app.scan

import camera.FocusAction
import camera.FocusActionBuilder
import control.LensControl
import preview.CameraPreviewView
import android.util.Log
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class TapToFocusListener(
    private val previewView: CameraPreviewView,
    private val controlRef: Ref.ObjectRef<LensControl?>,
    private val kind: Int
) : android.view.View.OnTouchListener {

    /**
     * Returns true for every event, including move and up, so the view treats the whole gesture as
     * consumed; only ACTION_DOWN starts focusing.
     */
    override fun onTouch(view: android.view.View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val factory = previewView.meteringPointFactory
                    val point = factory.createPoint(event.x, event.y)
                    // Auto-focus on the tapped point, cancelled after three seconds
                    val builder = FocusActionBuilder(point, 1)
                    builder.setAutoCancelDuration(3L, TimeUnit.SECONDS)
                    val action = FocusAction(builder)
                    // Exceptions from the control are logged as warnings and swallowed, so a
                    // failed focus request does not end the touch handling.
                    try {
                        controlRef.element?.startFocusAndMetering(action)
                    } catch (e: Exception) {
                        Log.w("BQScreen", "Tap-to-focus failed", e)
                    }
                }
                return true
            }
            else -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val factory = previewView.meteringPointFactory
                    val point = factory.createPoint(event.x, event.y)
                    // Auto-focus on the tapped point, cancelled after three seconds
                    val builder = FocusActionBuilder(point, 1)
                    builder.setAutoCancelDuration(3L, TimeUnit.SECONDS)
                    val action = FocusAction(builder)
                    try {
                        controlRef.element?.startFocusAndMetering(action)
                    } catch (e: Exception) {
                        Log.w("FumaScreen", "Tap-to-focus failed", e)
                    }
                }
                return true
            }
        }
    }
}
