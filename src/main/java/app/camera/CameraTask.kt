/*
 * Packs many small camera callbacks into one class, where kind picks what chainFuture,
 * onImageAvailable and attachCompleter do with the two untyped slots owner and extra. chainFuture
 * turns a prior result into the next future: a JPEG capture, session opening, a timed screen-flash
 * wait, or surface validation. attachCompleter hands a future's completer to the code that will
 * settle it and returns that future's label, and onImageAvailable forwards reader events.
 * applyMetadata ignores kind and adjusts the renderer's input format. Any kind not named in a
 * method falls to that method's else branch, which casts owner and extra to its own types.
 */
package app.camera

import android.content.Context
import android.os.SystemClock
import android.view.Surface
import camera.FocusAction
import camera2.CaptureSessionBase
import camera2.FocusControl
import camera2.ScreenFlashControl
import camera2.SessionOpener
import camera2.ZoomControl
import cameraimpl.ActionTask
import cameraimpl.CaptureSettings
import cameraimpl.DeferredSurface
import cameraimpl.ImageReaderHandle
import cameraimpl.ReaderListener
import cameraimpl.ReadyHook
import capture.CaptureRequestHandler
import capture.CaptureUseCase
import coreinternal.ZoomValue
import futures.AsyncTransform
import futures.CallbackRunnable
import futures.FutureChain
import futures.FutureUtils
import futures.ImmediateFuture
import futures.TimeoutResolver
import gl.GlChecks
import gl.InputFormat
import helpers.CameraExecutors
import helpers.FutureAdapter
import listenable.AsyncResult
import logging.CameraLog
import preview.TextureViewSurface
import processing.CompleterConsumer
import processing.SurfaceProcessor
import provider.CameraProvider
import provider.InitStep
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import resolver.CompleterFuture
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor call must pair owner and extra with a kind whose branches cast them to the
 * matching types.
 */
class CameraTask(val kind: Int, val owner: Any?, val extra: Any?) :
    Resolver<Any?>, ReaderListener, TransformationListener, AsyncTransform {

    /**
     * Builds kind 6 with runtime as owner and provider as extra, the same roles in which the kind
     * 6 branch of attachCompleter reads them.
     */
    constructor(provider: CameraProvider?, runtime: CameraRuntime?) : this(6, runtime, provider)

    override fun chainFuture(o: Any?): AsyncResult {
        return when (kind) {
            5 -> {
                val handler = owner as CaptureRequestHandler
                val requests = extra as List<*>
                // A missing option makes retrieveOption throw; the default value is kept then.
                val qualityOptions = (requests[0] as CaptureSettings).options
                // JPEG quality defaults to 100 and rotation to 0 when the first request lacks
                // those options; only requests[0] is read, so an empty list throws
                // IndexOutOfBoundsException.
                var quality: Any? = 100
                try {
                    quality = qualityOptions.retrieveOption(CaptureSettings.JPEG_QUALITY)
                } catch (e: IllegalArgumentException) {
                }
                val jpegQuality = quality as Int
                val rotationOptions = (requests[0] as CaptureSettings).options
                var rotation: Any? = 0
                try {
                    rotation = rotationOptions.retrieveOption(CaptureSettings.ROTATION)
                } catch (e: IllegalArgumentException) {
                }
                val rotationDegrees = rotation as Int
                // Without a ready pipeline the result is an immediate future carrying the failure,
                // so the caller sees the error through the future rather than as a throw.
                val pipeline = (handler.host.useCase as CaptureUseCase).pipeline
                val future: AsyncResult
                if (pipeline != null) {
                    future = pipeline.processor.capture(jpegQuality, rotationDegrees)
                } else {
                    val e = Exception("Failed to take picture: pipeline is not ready.")
                    future = ImmediateFuture(e, 1)
                }
                future
            }

            8 -> {
                val sessionOpener = owner as SessionOpener
                // The order is fixed: prepare the opener, then notify the ready hook, then return
                // the opener's future.
                sessionOpener.prepare()
                val readyHook = extra as ReadyHook
                readyHook.onReady()
                sessionOpener.openFuture()
            }

            9 -> {
                val flashControl = owner as ScreenFlashControl
                // The three seconds become 3000 ms for the timeout resolver.
                val timeoutMills = TimeUnit.SECONDS.toMillis(3L)
                val future = extra as CompleterFuture
                val executor = flashControl.executor
                // Completes with the given future, or when three seconds have passed.
                FutureAdapter.getFuture(TimeoutResolver(future, executor, timeoutMills, 0))
            }

            else -> {
                // Validates the surfaces resolved for a capture session: an empty list or any null
                // entry yields a failed future, and otherwise the list itself is passed on
                // unchanged.
                val list = o as List<*>
                val session = owner as CaptureSessionBase
                CameraLog.debug("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + list)
                val result: ImmediateFuture
                if (list.isEmpty()) {
                    val e = IllegalArgumentException("Unable to open capture session without surfaces")
                    result = ImmediateFuture(e, 1)
                } else if (list.contains(null)) {
                    // Only the first null is reported, and its index picks the DeferredSurface
                    // from extra; for example, results [a, null, c] name extra[1] in the
                    // ClosedException. extra must therefore list surfaces in the same order as the
                    // results.
                    val index = list.indexOf(null)
                    val deferrableSurface = (extra as ArrayList<*>)[index] as DeferredSurface
                    val e = DeferredSurface.ClosedException("Surface closed", deferrableSurface)
                    result = ImmediateFuture(e, 1)
                } else {
                    result = FutureUtils.immediate(list)
                }
                result
            }
        }
    }

    /**
     * Forwards to the listener in extra but passes owner, not the reader given here, so the
     * listener sees the wrapper or task as the source.
     */
    override fun onImageAvailable(reader: ImageReaderHandle) {
        when (kind) {
            1 -> {
                val wrapper = owner as ImageReaderWrapper
                (extra as ReaderListener).onImageAvailable(wrapper)
            }

            else -> {
                val task = owner as ReaderTask
                (extra as ReaderListener).onImageAvailable(task)
            }
        }
    }

    /**
     * Each branch arranges for completer to be settled later and returns the label that describes
     * the future.
     */
    override fun attachCompleter(completer: Completer<Any?>): Any {
        return when (kind) {
            0 -> {
                val runtime = owner as CameraRuntime
                // The time read before scheduling is passed to CameraInitTask along with the
                // runtime, context and executor, and the work runs on the runtime's executor
                // rather than on the calling thread.
                val before = SystemClock.elapsedRealtime()
                val context = extra as Context
                val cameraXExecutor = runtime.executor
                cameraXExecutor.execute(CameraInitTask(runtime, context, cameraXExecutor, 1, completer, before))
                "CameraX initInternal"
            }

            // Only stores the completer, so the future stays pending until code holding the
            // AtomicReference completes it.
            2 -> {
                val request = owner as PreviewSurfaceRequest
                (extra as AtomicReference<Any?>).set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }

            6 -> {
                val provider = extra as CameraProvider
                val runtime = owner as CameraRuntime
                // Under the provider lock, an already completed null future is chained through
                // InitStep using a ResultHandler with id 5, whose chainFuture invokes the step and
                // returns its future; the direct executor runs the transform inline.
                synchronized(provider.lock) {
                    val from = FutureChain.from(ImmediateFuture.NULL)
                    val step = InitStep(runtime, 1)
                    val transform = ResultHandler(step, 5)
                    val direct = CameraExecutors.direct()
                    val chained = FutureUtils.transformAsync(from, transform, direct)
                    val task = ReaderTask(14, completer, runtime)
                    // A listener on the chained future runs CallbackRunnable with a ReaderTask
                    // built from completer and runtime, also on the direct executor.
                    chained.addListener(CameraExecutors.direct(), CallbackRunnable(0, chained, task))
                }
                "ProcessCameraProvider-initializeCameraX"
            }

            7 -> {
                val textureViewSurface = owner as TextureViewSurface
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.")
                val request = textureViewSurface.surfaceRequest
                val direct = CameraExecutors.direct()
                val consumer = CompleterConsumer(completer, 2)
                val surface = extra as Surface
                // The surface goes to the surface request with a CompleterConsumer wrapping
                // completer, run on the direct executor.
                request.provideSurface(surface, direct, consumer)
                "provideSurface[request=" + textureViewSurface.surfaceRequest + " surface=" + surface + "]"
            }

            10 -> {
                val flashControl = owner as ScreenFlashControl
                val mainExecutor = CameraExecutors.main()
                val precaptureFuture = extra as AtomicReference<*>
                // The flash work is posted to the main executor together with the shared
                // precapture reference and the completer.
                mainExecutor.execute(ActionTask(flashControl, precaptureFuture, completer, 7))
                "OnScreenFlashStart"
            }

            11 -> {
                val focusControl = owner as FocusControl
                val focusAction = extra as FocusAction
                val callback = ActionTask(focusControl, completer, focusAction, 8)
                // The work runs on the focus control's own executor, and the completer travels
                // inside the ActionTask.
                focusControl.executor.execute(callback)
                "startFocusAndMetering"
            }

            else -> {
                val zoomControl = owner as ZoomControl
                val zoomValue = extra as ZoomValue
                val callback = ActionTask(zoomControl, completer, zoomValue, 9)
                // As with focus, the zoom work runs on the zoom control's executor with the
                // completer inside the ActionTask.
                zoomControl.executor.execute(callback)
                "setZoomRatio"
            }
        }
    }

    /**
     * Uses YUV input only when the request's dynamic range is ten-bit and the transform info has a
     * camera transform; every other case uses the default format.
     */
    override fun applyMetadata(info: TransformInfo) {
        val processor = owner as SurfaceProcessor
        var nativeBufferFormat = InputFormat.DEFAULT
        if ((extra as PreviewSurfaceRequest).dynamicRange.isTenBit() && info.hasCameraTransform) {
            nativeBufferFormat = InputFormat.YUV
        }
        val renderer = processor.renderer
        // Both checks run before any renderer state is touched: the renderer must be initialized
        // and this call must be on its GL thread.
        GlChecks.checkInitialized(renderer.initialized, true)
        GlChecks.checkGlThread(renderer.glThread)
        // The texture is re-activated only when the format changes, so repeated calls with the
        // same format do nothing further.
        if (renderer.inputFormat != nativeBufferFormat) {
            renderer.inputFormat = nativeBufferFormat
            renderer.activateTexture(renderer.textureId)
        }
    }
}
