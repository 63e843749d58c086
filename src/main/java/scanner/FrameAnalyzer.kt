package scanner

import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 实时扫码分析器状态 — AnalyzerTask 每次启动相机时新建一个，逐帧分析时读写这些字段：
 * 上次识别成功的时间、停止识别标记（为 true 时不再送帧）、已送识别的帧数与成功次数、条码识别器和结果回调。
 */
class FrameAnalyzer(
    val lastScanTime: Ref.LongRef,
    val scanHandled: AtomicBoolean,
    val frameCount: Ref.IntRef,
    val successCount: Ref.IntRef,
    val barcodeScanner: BarcodeScanner,
    val callback: (String) -> Unit,
)
