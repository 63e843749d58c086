package app.scan

import com.google.mlkit.vision.barcode.BarcodeScanner
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 扫码管线共享的状态引用。
 */
class ScanRefs(
    val lastUphTs: Ref.LongRef,
    val scanHandled: AtomicBoolean,
    val uphCount: Ref.IntRef,
    val deduped: Ref.IntRef,
    val scanner: BarcodeScanner,
    val onResult: (String) -> Unit,
)
