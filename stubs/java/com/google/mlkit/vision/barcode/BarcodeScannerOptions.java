// Stand-in for ML Kit's BarcodeScannerOptions: keeps the requested format (Barcode.FORMAT_QR_CODE, or 0
// for every format) for the ZXing-backed BarcodeScanner stand-in.
package com.google.mlkit.vision.barcode;

public final class BarcodeScannerOptions {
    final int format;

    private BarcodeScannerOptions(int format) {
        this.format = format;
    }

    public static final class Builder {
        private int format;

        /**
         * Takes a single format, where ML Kit's setBarcodeFormats also takes further formats as
         * varargs.
         */
        public Builder setBarcodeFormats(int format) {
            this.format = format;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(format);
        }
    }
}
