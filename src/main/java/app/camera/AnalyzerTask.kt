/*
 * Runs one of two jobs chosen by kind: kind 0 turns a single camera frame into a barcode scan, and
 * kind 1 sets up the camera and binds preview plus frame analysis. The kind 1 path builds the
 * FrameAnalyzer, and the kind 0 path reads and updates its shared holders (last scan time, frame
 * and success counters, handled flag) for every frame. Each frame is wrapped with its metadata,
 * throttled, handed to the barcode scanner, and then closed, either at once or when the scan task
 * completes. The completer is settled as soon as the frame has been dispatched.
 */
package app.camera

import android.graphics.Matrix
import android.graphics.Rect
import android.os.Trace
import android.util.Log
import android.util.Size
import callbacks.SimpleCallback
import cameraimpl.AnalysisConfig
import cameraimpl.OptionBundle
import cameraimpl.OutputConfig
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import androidx.core.os.OperationCanceledException
import com.google.common.util.concurrent.ListenableFuture
import helpers.TraceHelper
import kotlin.jvm.internal.Ref
import preview.CameraPreviewView
import provider.CameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import app.scan.FirstCameraFilter
import scanner.FrameAnalyzer
import app.scan.BarcodeResultHandler
import com.google.android.gms.tasks.TaskExecutors
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds eight untyped slots whose meaning depends on kind; run() casts them back, so each
 * constructor and its matching branch must agree on slot order.
 */
class AnalyzerTask private constructor(
    val kind: Int,
    val source: Any?,
    val closeable: Any?,
    val lifecycleOwner: Any?,
    val surfaceProvider: Any?,
    val flag: Any?,
    val scanner: Any?,
    val completer: Any?
) : Runnable {

    /**
     * Kind 0 stores its arguments out of name order: wrapped goes into lifecycleOwner and
     * transform goes into surfaceProvider, which is exactly how run() reads them back.
     */
    constructor(
        analyzer: AnalyzerBase?,
        image: CameraImage?,
        transform: Matrix?,
        wrapped: CameraImage?,
        cropRect: Rect?,
        handler: ResultHandler?,
        completer: Completer<Any?>?
    ) : this(0, analyzer, image, wrapped, transform, cropRect, handler, completer)

    /**
     * Kind 1 keeps its arguments in declared order, so callback lands in the completer slot.
     */
    constructor(
        providerFuture: ListenableFuture<*>?,
        executor: ExecutorService?,
        lifecycleOwner: androidx.lifecycle.LifecycleOwner?,
        previewView: CameraPreviewView?,
        scanHandled: AtomicBoolean?,
        barcodeScanner: BarcodeScanner?,
        callback: ((String) -> Unit)?
    ) : this(1, providerFuture, executor, lifecycleOwner, previewView, scanHandled, barcodeScanner, callback)

    override fun run() {
        when (kind) {
            0 -> {
                val base = source as AnalyzerBase
                val image = closeable as CameraImage
                val transform = surfaceProvider as Matrix
                val wrapped = lifecycleOwner as CameraImage
                val cropRect = flag as Rect
                val handler = scanner as ResultHandler
                val done = completer as Completer<Any?>
                // A detached analyzer fails the completer with OperationCanceledException and
                // builds no wrapped frame.
                if (base.attached) {
                    val tags = image.imageInfo().tagBundle()
                    val timestamp = image.imageInfo().timestamp()
                    // With rotateOutput set the frame reports rotation 0; otherwise it reports
                    // relativeRotation, and this value is later passed to InputImage as the
                    // rotation in degrees.
                    val rotation = if (!base.rotateOutput) base.relativeRotation else 0
                    val info = FrameInfo(tags, timestamp, rotation, transform)
                    val settable = SettableImage(wrapped, null, info)
                    // An empty crop rectangle leaves the wrapper's crop unchanged.
                    if (!cropRect.isEmpty()) {
                        settable.setCropRect(cropRect)
                    }

                    val frameAnalyzer = handler.obj as FrameAnalyzer
                    val now = System.currentTimeMillis()
                    val lastScan = frameAnalyzer.lastScanTime
                    // No scan within 500 ms of the last delivered result, and none once a result
                    // has been handled.
                    if (now - lastScan.element >= 500L) {
                        val scanHandled = frameAnalyzer.scanHandled
                        if (!scanHandled.get()) {
                            val mediaImage = settable.source.mediaImage()
                            // Frames without a media image are closed and are not counted.
                            if (mediaImage == null) {
                                settable.close()
                            } else {
                                val frameCount = frameAnalyzer.frameCount
                                // The counter advances before scanning, so it counts frames sent
                                // to the scanner, not successful decodes.
                                val frames = frameCount.element + 1
                                frameCount.element = frames
                                val successCount = frameAnalyzer.successCount
                                // Logs once per 100 scanned frames (at 100, 200, 300 and so on),
                                // together with the running success count.
                                if (frames % 100 == 0) {
                                    Log.d(
                                        "QRActivity",
                                        "[实时] MLKit 已处理 " + frames + " 帧, 识别成功 " + successCount.element + " 次"
                                    )
                                }
                                val input = InputImage.fromMediaImage(mediaImage, settable.info.rotationDegrees())
                                val task = frameAnalyzer.barcodeScanner.process(input)
                                // The success handler gets this frame's now together with the
                                // shared holders, so any change it makes to them is seen by later
                                // frames through the same FrameAnalyzer.
                                val onSuccess =
                                    BarcodeResultHandler(scanHandled, successCount, lastScan, now, frameAnalyzer.callback)
                                val result = task.addOnSuccessListener(ResultHandler(onSuccess, 15))
                                // Failures are delivered on the main thread executor.
                                result.addOnFailureListener(TaskExecutors.MAIN_THREAD, SimpleCallback(1))
                                // The frame is closed once the scan has finished.
                                (result as com.google.android.gms.tasks.Task<Any?>).addOnCompleteListener(ResultHandler(settable, 16))
                            }
                        } else {
                            settable.close()
                        }
                    } else {
                        settable.close()
                    }
                    // The completer is settled once the frame is dispatched, before the
                    // asynchronous scan ends; the wrapped frame stays open until the completion
                    // listener closes it.
                    done.set(null)
                } else {
                    done.setException(OperationCanceledException("ImageAnalysis is detached"))
                }
            }

            else -> {
                val providerFuture = source as ListenableFuture<*>
                val executor = closeable as ExecutorService
                val owner = lifecycleOwner as androidx.lifecycle.LifecycleOwner
                val previewView = surfaceProvider as CameraPreviewView
                val scanHandled = flag as AtomicBoolean
                val barcodeScanner = scanner as BarcodeScanner
                val callback = completer as (String) -> Unit

                try {
                    // get() blocks the running thread until the provider future is done; a failure
                    // there ends in the catch below.
                    val cameraProvider = providerFuture.get() as CameraProvider

                    val preview = PreviewBuilder().build()
                    preview.setSurfaceProvider(previewView.surfaceProvider)

                    val options = AnalysisBuilder().options
                    options.insertOption(AnalysisConfig.BACKPRESSURE, 0)
                    // A 1920x1080 target resolution is put into the analysis options before the
                    // config is built and validated.
                    val size = Size(1920, 1080)
                    options.insertOption(OutputConfig.TARGET_RESOLUTION, size)
                    val config = AnalysisConfig(OptionBundle.from(options))
                    OutputConfig.validate(config)

                    val analysis = FrameAnalysis(config)
                    // Each binding gets fresh holders, with last scan time 0 and both counters 0,
                    // while scanHandled comes from the caller and so keeps its state across
                    // bindings.
                    val lastScanTime = Ref.LongRef()
                    val frameCount = Ref.IntRef()
                    val successCount = Ref.IntRef()
                    val frameAnalyzer =
                        FrameAnalyzer(lastScanTime, scanHandled, frameCount, successCount, barcodeScanner, callback)
                    // Frames go to frameAnalyzer on the supplied executor.
                    analysis.setAnalyzer(executor, frameAnalyzer)

                    // The back camera is checked first; filtering throws IllegalArgumentException when it is missing.
                    var cameraSelector = LensSelector.BACK
                    Trace.beginSection(TraceHelper.sectionName("CX:hasCamera"))
                    var result = false
                    try {
                        val runtime = cameraProvider.runtime!!
                        cameraSelector.filter(runtime.repository.cameras())
                        result = true
                    } catch (ignored: IllegalArgumentException) {
                    } finally {
                        Trace.endSection()
                    }

                    // If the back camera failed the check and the provider lists at least one
                    // camera, the selector switches to a FirstCameraFilter; with no cameras listed
                    // it stays on the back camera.
                    if (!result) {
                        Log.w("QRActivity", "[相机] 后置相机不可用，尝试其他相机")
                        if (cameraProvider.availableCameraInfos().isNotEmpty()) {
                            val filters = SelectorBuilder().filters
                            filters.add(FirstCameraFilter())
                            cameraSelector = LensSelector(filters)
                        }
                    }

                    // Use cases bound earlier are removed before preview and analysis are bound to
                    // the owner's lifecycle.
                    cameraProvider.unbindAll()
                    cameraProvider.bindToLifecycle(owner, cameraSelector, preview, analysis)
                    Log.i("QRActivity", "[相机] 已启动（MLKit 实时解码，无定时拍照）")
                } catch (e: Exception) {
                    Log.e("QRActivity", "[相机] 初始化异常", e)
                }
            }
        }
    }
}
