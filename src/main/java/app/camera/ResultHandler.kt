/*
 * Collects many one-method callbacks into ResultHandler, where id selects the behavior and obj
 * holds the single object that each branch casts and works on. It serves camera future chains
 * (init steps, AE precapture waits, still capture submission and completer hand-offs), barcode
 * results and frame closing for the live analyzer, reader counting, and Gson object construction.
 * It also supplies an OkHttp event listener factory and handles activity results for image picks
 * and camera permission. Each branch relies on obj having the type it casts to, so the id chosen
 * at construction must match obj.
 */
package app.camera

import androidx.activity.result.ActivityResultCallback
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import arch.Mapper
import camera2.AePrecaptureStep
import camera2.CameraControlImpl
import camera2.CompleterCallback
import camera2.FocusControl
import camera2.PostCaptureStep
import camera2.ResultWaiter
import camera2.StateSource
import camera2.StillCapturePipeline
import callbacks.SimpleCallback
import cameraimpl.ImageReaderHandle
import cameraimpl.ReaderListener
import cameraimpl.StillCaptureSubmitter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import app.scan.BarcodeResultHandler
import app.scan.DelegateInitializer
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.ObjectConstructor
import com.dratara.fuma.manager.BQActivity
import com.dratara.fuma.manager.FumaActivity
import com.dratara.fuma.manager.MainActivity
import com.dratara.fuma.manager.QRActivity
import com.dratara.fuma.manager.WelcomeActivity
import coreinternal.CompleterAction
import futures.AsyncTransform
import futures.ImmediateFuture
import futures.TimeoutResolver
import helpers.FutureAdapter
import listenable.AsyncResult
import preview.TextureViewSurface
import processing.PendingSurface
import processing.SurfaceOutputHandle
import provider.CameraProvider
import provider.InitStep
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
import java.lang.reflect.Constructor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Call
import okhttp3.EventListener

/**
 * applyFunction, onSuccess, create and onComplete ignore id, and onChanged and onImageAvailable
 * have only an else branch, so these always run their single path.
 */
class ResultHandler(val obj: Any?, val id: Int) :
    ReaderListener,
    Resolver<Any?>,
    AsyncTransform,
    Mapper,
    EventListener.Factory,
    ObjectConstructor<Any>,
    ActivityResultCallback<Any?>,
    OnSuccessListener<Any?>,
    OnCompleteListener<Any?>,
    androidx.lifecycle.Observer<Any?> {

    /**
     * Builds the handler with id 25 around submitter, which attachCompleter then uses to submit
     * the still capture.
     */
    constructor(
        pipeline: StillCapturePipeline?,
        submitter: StillCaptureSubmitter?
    ) : this(submitter, 25)

    /**
     * Applies this function to the given argument.
     */
    override fun applyFunction(o: Any?): Any {
        // Runs the InitStep on the argument and casts its result to CameraProvider.
        return (obj as InitStep).invoke(o) as CameraProvider
    }

    override fun chainFuture(o: Any?): AsyncResult {
        return when (id) {
            // Used by CameraTask kind 6 when chaining camera initialization: the step's result is
            // returned as the next future.
            5 -> {
                (obj as InitStep).invoke(o) as AsyncResult
            }

            else -> {
                // A null or false trigger result skips the AE wait and yields an already completed
                // null future.
                val triggered = o as Boolean?
                val callerObject = obj as StillCapturePipeline
                if (triggered == true) {
                    val timeoutNanos = callerObject.timeoutNanos
                    val configBuilder = SimpleCallback(6)
                    // The pipeline timeout is converted from nanoseconds; for example, 1000000000
                    // ns gives 1000 ms.
                    val aeTimeoutMills = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
                    val aeJob = ResultWaiter(configBuilder)
                    val control = callerObject.control
                    // The waiter is registered as a capture listener before the timed future is
                    // built, and DelegateInitializer 16 runs on the control executor once the
                    // waiter's future completes.
                    control.addCaptureListener(aeJob)
                    val runnable = DelegateInitializer(16, control, aeJob)
                    val aePrecaptureCompleter = aeJob.future
                    aePrecaptureCompleter.delegate.addListener(control.executor, runnable)

                    // Completes with the listener's result, or when the pipeline's timeout has passed.
                    FutureAdapter.getFuture(
                        TimeoutResolver(aePrecaptureCompleter, callerObject.executor, aeTimeoutMills, 0)
                    )
                } else {
                    ImmediateFuture.NULL
                }
            }
        }
    }

    override fun onChanged(o: Any?) {
        // Forwards each observed value to the StateSource.
        when (id) {
            else -> {
                (obj as StateSource).onValueChanged(o)
            }
        }
    }

    /**
     * Receives the barcode list from the scanner task; AnalyzerTask creates this handler with id
     * 15.
     */
    override fun onSuccess(o: Any?) {
        (obj as BarcodeResultHandler).invoke(o as List<Any>)
    }

    override fun construct(): Any {
        return when (id) {
            // Id 9 calls the stored no-argument constructor; any other id allocates an instance of
            // the stored class through Gson's UnsafeAllocator, which skips constructors.
            9 -> (obj as Constructor<*>).newInstance()
            else -> UnsafeAllocator.INSTANCE.newInstance(obj as Class<out Any>)
        }
    }

    override fun create(call: Call): EventListener {
        // Every call gets the same EventListener instance from obj.
        return obj as EventListener
    }

    /**
     * Closes the frame when the scan task ends, whether it succeeded or failed; AnalyzerTask
     * creates this handler with id 16.
     */
    override fun onComplete(`it`: Task<Any?>) {
        (obj as SettableImage).close()
    }

    override fun onImageAvailable(e: ImageReaderHandle) {
        when (id) {
            else -> {
                val countingReader = obj as CountingReader
                // pending is raised under the lock, but dispatch runs only after the lock is
                // released.
                synchronized(countingReader.lock) {
                    countingReader.pending += 1
                }
                countingReader.dispatch(e)
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        when (id) {
            12 -> {
                val uri = result as Uri? //result is a uri
                if (uri != null) {
                    val activity = obj as FumaActivity
                    // The decoding flag is set before the work is queued, so another pick that
                    // arrives while it is true is ignored; a null uri, meaning nothing was picked,
                    // does nothing.
                    if (!(activity.decoding.value as Boolean)) {
                        activity.decoding.value = true
                        Toast.makeText(activity, "正在识别...", Toast.LENGTH_SHORT).show()
                        // Decoding runs on the activity's worker executor, not on the thread that
                        // delivers the result.
                        activity.workerExecutor.execute(DelegateInitializer(0, activity, uri))
                    }
                }
            }

            11 -> {
                val uri = result as Uri? //result is a uri
                if (uri != null) {
                    val activity = obj as BQActivity
                    // As with ids 12 and 14, a recognition already in progress makes this pick be
                    // ignored.
                    if (!(activity.decoding.value as Boolean)) {
                        activity.decoding.value = true
                        Toast.makeText(activity, "正在识别...", Toast.LENGTH_SHORT).show()
                        activity.workerExecutor.execute(DeferredAction(28, activity, uri))
                    }
                }
            }

            13 -> {
                val granted = result as Boolean
                val activity = obj as MainActivity
                if (granted) {
                    // scanMode selects the screen: 0 opens QRActivity, 1 BQActivity and 2
                    // FumaActivity, and any other value, such as 5, falls back to QRActivity.
                    val scanType = (activity.scanMode.value as Number).toInt()
                    val targetClass = when (scanType) {
                        0 -> QRActivity::class.java
                        1 -> BQActivity::class.java
                        2 -> FumaActivity::class.java
                        else -> QRActivity::class.java
                    }
                    val intent = Intent(activity, targetClass)
                    activity.startActivity(intent)
                } else {
                    Toast.makeText(activity, "请授予相机权限以进行扫码", Toast.LENGTH_SHORT).show()
                }
            }

            14 -> {
                val uri = result as Uri? //result is a uri
                if (uri != null) {
                    val activity = obj as QRActivity
                    // The same guard as the other picks, but it uses isScanning, and decoding runs
                    // on the activity's executor.
                    if (!(activity.isScanning.value as Boolean)) {
                        activity.isScanning.value = true
                        Toast.makeText(activity, "正在识别...", Toast.LENGTH_SHORT).show()
                        Log.i("QRActivity", "[相册] 开始识别: uri=$uri")
                        activity.executor.execute(DelegateInitializer(2, activity, uri))
                    }
                }
            }

            else -> {
                val granted = result as Boolean
                val activity = obj as WelcomeActivity
                if (granted) {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    // finish() closes the welcome screen once MainActivity has been started.
                    activity.finish()
                } else {
                    Toast.makeText(activity, "请授予相机权限以使用扫码功能", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Each id hands p to the code that will settle it and returns the label for the resulting
     * future.
     */
    override fun attachCompleter(p: Completer<Any?>): Any {
        return when (id) {
            // Stores p on the pending surface, so the future completes only when that object uses
            // it.
            2 -> {
                (obj as PendingSurface).completer = p
                "SettableFuture hashCode: ${obj.hashCode()}"
            }

            3 -> {
                (obj as SurfaceOutputHandle).closeCompleter = p
                "SurfaceOutputImpl close future complete"
            }

            7 -> {
                (obj as TextureViewSurface).nextFrameCompleter.set(p)
                "textureViewImpl_waitForNextFrame"
            }

            20 -> {
                val controlImpl = obj as CameraControlImpl
                // p is settled from DelegateInitializer 9 on the control executor.
                val valueSetter = DelegateInitializer(9, controlImpl, p)
                controlImpl.executor.execute(valueSetter)
                "updateSessionConfigAsync"
            }

            23 -> {
                val step = obj as AePrecaptureStep
                // The trigger call comes first, and triggered is set only after the request has
                // been made.
                step.control.focusControl.triggerAePrecapture(p)
                step.state.triggered = true
                "AePreCapture"
            }

            24 -> {
                val step = obj as PostCaptureStep
                // Post-capture hooks run synchronously, and then p completes with null at once.
                step.session.hooks.invokeProcedure()
                p.set(null)
                "invokePostCaptureFuture"
            }

            25 -> {
                val submitter = obj as StillCaptureSubmitter
                // The still capture is submitted with a CompleterCallback around p, which settles
                // it.
                submitter.submit(CompleterCallback(p, 0))
                "submitStillCapture"
            }

            27 -> {
                (obj as ResultWaiter).completer = p
                "waitFor3AResult"
            }

            28 -> {
                val flashHandler = obj as AtomicReference<Any?>
                // The reference receives a CompleterAction wrapping p, so the future completes
                // when that action runs.
                val flashFuture = CompleterAction(p, 1)
                flashHandler.set(flashFuture)
                "OnScreenFlashUiApplied"
            }

            else -> {
                val focusControl = obj as FocusControl
                // Runs DelegateInitializer 17 with p on the focus control's executor.
                val valueSetter = DelegateInitializer(17, focusControl, p)
                focusControl.executor.execute(valueSetter)
                "triggerAePrecapture"
            }
        }
    }
}
