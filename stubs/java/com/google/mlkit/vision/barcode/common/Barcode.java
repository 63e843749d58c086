// Stand-in for ML Kit's Barcode: one code found by the ZXing-backed BarcodeScanner stand-in, with its
// text and the box around ZXing's result points.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public final class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
