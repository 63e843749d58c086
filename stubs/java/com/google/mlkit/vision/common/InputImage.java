// Stand-in for ML Kit's InputImage: holds the picture as a Bitmap (the stand-in camera's frames are Bitmaps
// too) for the ZXing-backed BarcodeScanner stand-in; ZXing finds codes in any orientation, so the rotation is not kept.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public final class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    /**
     * Takes a Bitmap, where ML Kit's fromMediaImage takes an android.media.Image.
     */
    public static InputImage fromMediaImage(Bitmap mediaImage, int rotationDegrees) {
        return new InputImage(mediaImage);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
