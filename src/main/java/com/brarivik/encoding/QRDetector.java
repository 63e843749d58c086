package com.brarivik.encoding;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code detector built on ZXing.
 * 
 * Provides:
 * - Find QR code corners via the ZXing QR detector
 * - Crop square region around QR code (with margin)
 * - Resize to target size
 */
public class QRDetector {

    private static final String TAG = "QRDetector";

    /**
     * Detect QR code and return its corner points.
     * Binarizes the image and runs the ZXing QR detector on the bit matrix.
     * 
     * @param bitmap source image
     * @return detected corner points or null
     */
    public static ResultPoint[] detectQRCorners(Bitmap bitmap) {
        // A null bitmap returns null before any pixels are read.
        if (bitmap == null) return null;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One ARGB int per pixel, read with stride equal to width so rows are packed back to
            // back.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BitMatrix bitMatrix = new BinaryBitmap(new HybridBinarizer(source)).getBlackMatrix();
            // No matrix means nothing to detect, so this returns null rather than throwing.
            if (bitMatrix == null) return null;

            Map<DecodeHintType, Object> hints = new HashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            // Stays null when the detector throws its not-found exception, so callers get null
            // both for "no code" and for errors.
            ResultPoint[] points = null;
            com.google.zxing.qrcode.detector.Detector detector = new com.google.zxing.qrcode.detector.Detector(bitMatrix);
            try {
                // Detector result carries the corner points
                points = detector.detect(hints).getPoints();
            } catch (com.google.zxing.NotFoundException e) {
                // no QR code found
            }

            return points;

        } catch (Exception e) {
            Log.w(TAG, "detectQRCorners error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Crop a square region from the source bitmap around detected QR corners.
     * The crop region is a square centered on the QR code, with margin.
     * 
     * @param source source bitmap
     * @param corners QR corner points from ZXing
     * @param marginRatio margin as ratio of QR code size (e.g., 0.5 = 50% extra on each side)
     * @return cropped bitmap (square), or null on failure
     */
    public static Bitmap cropSquareFromPoints(Bitmap source, ResultPoint[] corners, double marginRatio) {
        // Only the first three points are read, in the order top-left, top-right, bottom-left.
        // Fewer than three returns null.
        if (source == null || corners == null || corners.length < 3) return null;

        try {
            float tlX = corners[0].getX();
            float tlY = corners[0].getY();
            float trX = corners[1].getX();
            float trY = corners[1].getY();
            float blX = corners[2].getX();
            float blY = corners[2].getY();

            // QR code size: longest side of the triangle spanned by the points
            float qrSize = Math.max(distance(tlX, tlY, trX, trY),
                    Math.max(distance(tlX, tlY, blX, blY), distance(trX, trY, blX, blY)));

            // Add margin around QR code
            float totalSize = qrSize * (float) (2.0 * marginRatio + 1.0);

            // Compute center of QR code
            float centerX = (tlX + trX + blX) / 3.0f;
            float centerY = (tlY + trY + blY) / 3.0f;

            // Clamping at zero moves the edge inward without shifting the square. Near the left or
            // top border the code therefore ends up off-center in the crop.
            int left = Math.max(0, (int)(centerX - totalSize / 2));
            int top = Math.max(0, (int)(centerY - totalSize / 2));
            // Ensure square crop within image bounds
            int cropSize = (int)totalSize;
            // Shrinking to the smaller remaining width or height keeps the crop square and inside
            // the image. Example: qrSize 200 and marginRatio 0.5 give totalSize 400; a center at
            // (300,300) gives left = top = 100, and the crop stays 400 only if the image is at
            // least 500 px each way.
            cropSize = Math.min(cropSize, source.getWidth() - left);
            cropSize = Math.min(cropSize, source.getHeight() - top);
            // Rejects crops under 50 px. This also catches a zero or negative size when the center
            // lies past the right or bottom edge.
            if (cropSize < 50) {
                Log.d(TAG, "QR region too small: " + cropSize + "px");
                return null;
            }

            Bitmap cropped = Bitmap.createBitmap(source, left, top, cropSize, cropSize);
            Log.d(TAG, "QR crop: (" + left + "," + top + ") size=" + cropSize);
            return cropped;

        } catch (Exception e) {
            Log.w(TAG, "cropSquareFromPoints error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Decode QR code from a bitmap.
     * 
     * @param bitmap source image
     * @return decode result or null
     */
    public static Result decodeQR(Bitmap bitmap) {
        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        return ZXingDecode.getQRResult(pixels, width, height);
    }

    /**
     * Upscale bitmap if smaller than minSize for better QR detection.
     * 
     * @param bitmap source
     * @param minSize minimum dimension
     * @return upscaled bitmap (or original if already large enough)
     */
    public static Bitmap upscaleIfNeeded(Bitmap bitmap, int minSize) {
        if (bitmap == null) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int minDim = Math.min(w, h);

        if (minDim >= minSize) {
            return bitmap;
        }

        // The scale comes from the shorter side. Example: 320x480 with minSize 640 gives scale 2.0
        // and 640x960.
        double scale = (double) minSize / minDim;
        int newW = (int)(w * scale);
        int newH = (int)(h * scale);

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
        // The input is recycled once a scaled copy exists, so callers must not use the bitmap they
        // passed in. When no scaling is needed, the same instance is returned and not recycled.
        bitmap.recycle();
        return scaled;
    }

    /**
     * Crop and resize to target size.
     * Full pipeline: crop square from QR corners -> resize to targetSize.
     *
     * @param source source bitmap
     * @param corners QR corner points
     * @param marginRatio margin as ratio of QR size
     * @param targetSize final output size
     * @return cropped and resized bitmap, or null on failure
     */
    public static Bitmap cropAndResize(Bitmap source, ResultPoint[] corners,
                                        double marginRatio, int targetSize) {
        Bitmap cropped = cropSquareFromPoints(source, corners, marginRatio);
        if (cropped == null) return null;

        // When the size already matches, the crop is returned as is, with no extra copy.
        if (cropped.getWidth() == targetSize && cropped.getHeight() == targetSize) {
            return cropped;
        }

        Bitmap resized = Bitmap.createScaledBitmap(cropped, targetSize, targetSize, true);
        // createScaledBitmap may hand back the same instance, and recycling it would destroy the
        // result. createBitmap hands back the caller's source itself when the crop spans it whole.
        if (resized != cropped && cropped != source) {
            cropped.recycle();
        }
        return resized;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }
}
