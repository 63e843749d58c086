/*
 * Releases the executor and the ML Kit BarcodeScanner when the Compose DisposableEffect that
 * returned this object is disposed.
 */
package app.scan;

import androidx.compose.runtime.DisposableEffectResult;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.ExecutorService;

/**
 * Disposable wrapper for barcode scanner resources.
 */
public final class ScannerDisposable implements DisposableEffectResult {
    public final ExecutorService executor;
    public final BarcodeScanner scanner;

    public ScannerDisposable(ExecutorService executor, BarcodeScanner scanner) {
        this.executor = executor;
        this.scanner = scanner;
    }

    @Override
    public void dispose() {
        // shutdown accepts no new tasks but lets already submitted ones finish. The scanner is
        // closed right after, without waiting for them.
        executor.shutdown();
        scanner.close();
    }
}
