package com.brarivik.encoding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Java wrapper for the native ZXingLibJNI decoder.
 * 
 * The native bridge takes an ARGB pixel array (int[]) and returns the
 * decoded result via a QRInfo object.
 *
 * Also provides pure-Java QR decoding via the zxing core library directly.
 */
public class ZXingDecode {

    private static final String TAG = "ZXingDecode";

    /**
     * Set once in the static block. The decode paths check it so they never reach a native method
     * that failed to link.
     */
    private static volatile boolean jniAvailable = false;

    static {
        try {
            System.loadLibrary("ZXingLibJNI");
            jniAvailable = true;
            Log.i(TAG, "ZXingLibJNI library loaded successfully");
        } catch (UnsatisfiedLinkError | Exception e) {
            jniAvailable = false;
            Log.w(TAG, "ZXingLibJNI library not available: " + e.getMessage());
        }
    }

    /**
     * Try to initialize NCNN CNN detector from Android assets.
     *
     * @return true if NCNN was initialized and is usable
     */
    public static boolean tryInitNCNN(AssetManager assetManager, String paramFile, String binFile) {
        if (!jniAvailable) return false;
        try {
            // First check if model files exist in assets
            String[] assetList = assetManager.list("");
            boolean paramExists = false;
            boolean binExists = false;
            if (assetList != null) {
                for (String asset : assetList) {
                    if (asset.equals(paramFile)) paramExists = true;
                    if (asset.equals(binFile)) binExists = true;
                }
            }
            if (paramExists && binExists) {
                int ret = InitNCNNFromAsset(assetManager, paramFile, binFile);
                if (ret == 0) {
                    // The thread count is set only after initialization returns 0.
                    SetNCNNThreads(2);
                    // Verify NCNN is actually available at runtime
                    if (IsNCNNAvailable()) {
                        Log.i(TAG, "NCNN CNN检测器初始化成功，线程数=2");
                        return true;
                    }
                    Log.w(TAG, "NCNN初始化返回0但运行时检测不可用，回退到ZXing多策略管线");
                    return false;
                }
                Log.w(TAG, "NCNN初始化失败 ret=" + ret + "，回退到ZXing多策略管线");
                return false;
            }
            Log.i(TAG, "NCNN模型文件不存在(" + paramFile + "/" + binFile + ")，跳过初始化，使用ZXing多策略管线");
            return false;
        } catch (Throwable e) {
            Log.w(TAG, "NCNN初始化异常: " + e.getMessage());
            return false;
        }
    }

    /**
     * Decode QR code from a Bitmap.
     * Automatically upsamples small images for better detection.
     * Uses ARGB pixel format.
     *
     * @param bitmap source image (ARGB_8888)
     * @return QRInfo object with decoded result, or null on failure
     */
    public static QRInfo decode(Bitmap bitmap) {
        if (bitmap == null) return null;
        if (!jniAvailable) {
            Log.w(TAG, "JNI not available, cannot decode");
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Upsample small images to 640px minimum
        int minTarget = 640;
        int currentMin = Math.min(width, height);
        boolean upsampled = false;

        // Example: 320x240 gives scale 2.67 and 853x640; the larger side is truncated toward zero.
        if (currentMin < minTarget) {
            double scale = (double) minTarget / currentMin;
            int newWidth = (int) (width * scale);
            int newHeight = (int) (height * scale);
            Log.i(TAG, String.format("BQ decode upsampling: %dx%d -> %dx%d (scale=%.2f)",
                    width, height, newWidth, newHeight, scale));
            // From here on, bitmap is the scaled copy; the caller's bitmap is left untouched.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            width = newWidth;
            height = newHeight;
            upsampled = true;
        }

        // Convert Bitmap to int pixel array (ARGB)
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Clean up upsampled bitmap
        if (upsampled) {
            // The pixels are already copied, so the scaled copy can go. Only this copy is
            // recycled, never the caller's bitmap.
            bitmap.recycle();
        }

        return decodeFromPixels(pixels, width, height);
    }

    /**
     * Decode QR code from a raw pixel array.
     * Adds 10px white padding around the image and tries all 4 rotations (0/90/180/270).
     *
     * @param pixels ARGB pixel array (row-major)
     * @param width  pixel array width
     * @param height pixel array height
     * @return QRInfo on success, otherwise the last result with partial text, or null
     */
    public static QRInfo decodeFromPixels(int[] pixels, int width, int height) {
        // Holds the most recent rotation that produced non-empty text. Later rotations overwrite
        // earlier ones.
        QRInfo fallbackResult = null;

        // Add 10px white padding around image
        int pad = 10;
        int padWidth = width + 2 * pad;
        int padHeight = height + 2 * pad;
        int[] paddedPixels = new int[padWidth * padHeight];
        // Opaque white border, so a code touching the image edge still has a light margin around
        // it.
        Arrays.fill(paddedPixels, 0xFFFFFFFF);

        // Copied row by row because padded rows are wider. Example: width 100 and pad 10 give
        // padWidth 120, and source row 0 starts at 10*120+10 = 1210.
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, y * width,
                    paddedPixels, (y + pad) * padWidth + pad, width);
        }

        // Try QR with all 4 rotations: 0, 90, 180, 270
        for (int rotation = 0; rotation <= 3; rotation++) {
            // Rotation 0 returns the padded array itself, not a copy.
            int[] rotatedPixels = rotatePixels(paddedPixels, padWidth, padHeight, rotation);
            // After 90/270 rotation, dimensions swap
            int decW = (rotation == 1 || rotation == 3) ? padHeight : padWidth;
            int decH = (rotation == 1 || rotation == 3) ? padWidth : padHeight;

            QRInfo info = new QRInfo();
            try {
                int ret = Decode(rotatedPixels, decW, decH, info);
                Log.d(TAG, String.format("BQ decode: rotation=%d°, ret=%d, size=%dx%d, errorCode=%d, text=%s, bocodeText=%s",
                        rotation * 90, ret, decW, decH, info.errorCode,
                        info.text, info.bocodeText));
                // Success needs both a native return of 0 and errorCode 0. Anything else keeps
                // trying the remaining rotations.
                if (ret == 0 && info.errorCode == 0) {
                    return info;
                }
                // Even on failure, check if text was partially recovered
                if (info.text != null && !info.text.isEmpty()) {
                    fallbackResult = info;
                }
            } catch (Throwable e) {
                // Errors are caught per rotation, so one native failure does not skip the
                // rotations left to try.
                Log.w(TAG, "BQ decode exception (rotation=" + (rotation * 90) + "°): " + e.getMessage());
            }
        }

        // All 4 rotations failed
        int lastErrorCode = fallbackResult != null ? fallbackResult.errorCode : -1;
        Log.w(TAG, String.format("BQ decode: 4 rotations tried, lastErrorCode=%d", lastErrorCode));
        return fallbackResult;
    }

    /**
     * Decode QR code directly from the Y plane of YUV data.
     * The image is rotated 90° clockwise while converting to grayscale ARGB.
     *
     * @param yData Y plane data
     * @param width source image width
     * @param height source image height
     * @param rowStride bytes per row of the Y plane
     * @param pixelStride bytes between adjacent pixels of the Y plane
     * @return QRInfo object with decoded result, or null on failure
     */
    public static QRInfo decodeFromYuv(byte[] yData, int width, int height, int rowStride, int pixelStride) {
        if (yData == null) return null;
        if (!jniAvailable) {
            Log.w(TAG, "JNI not available, cannot decode");
            return null;
        }

        int total = width * height;
        int[] grayPixels = new int[total];

        // Direct Y-plane read with rotation applied in one pass
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Read Y value directly from YUV buffer
                int yIndex = x * pixelStride + y * rowStride;
                int gray = 0;
                if (yIndex >= 0 && yIndex < yData.length) {
                    gray = yData[yIndex] & 0xFF;
                }

                // Write grayscale ARGB (R=G=B=gray) at the rotated position
                int destIndex = x * height + height - y - 1;
                if (destIndex < total) {
                    grayPixels[destIndex] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
                }
            }
        }

        // Width and height are swapped because the buffer was written rotated.
        return decodeFromPixels(grayPixels, height, width);
    }

    /**
     * Decode QR code directly from the Y plane of YUV data using Java ZXing.
     * The image is rotated 90° clockwise while converting to grayscale ARGB.
     *
     * @param yData Y plane data
     * @param width source image width
     * @param height source image height
     * @param rowStride bytes per row of the Y plane
     * @param pixelStride bytes between adjacent pixels of the Y plane
     * @return decoded QR string or null on failure
     */
    public static String decodeQRFromYuv(byte[] yData, int width, int height, int rowStride, int pixelStride) {
        if (yData == null) return null;

        int total = width * height;
        int[] grayPixels = new int[total];

        // Direct Y-plane read with rotation applied in one pass
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Read Y value directly from YUV buffer
                int yIndex = x * pixelStride + y * rowStride;
                int gray = 0;
                if (yIndex >= 0 && yIndex < yData.length) {
                    gray = yData[yIndex] & 0xFF;
                }

                // Write grayscale ARGB (R=G=B=gray) at the rotated position
                int destIndex = x * height + height - y - 1;
                if (destIndex < total) {
                    grayPixels[destIndex] = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
                }
            }
        }

        try {
            // height is passed as the width since the gray buffer is already rotated.
            RGBLuminanceSource source = new RGBLuminanceSource(height, width, grayPixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            try {
                Result result = reader.decodeWithState(bitmap);
                if (result != null) {
                    String text = result.getText();
                    Log.d(TAG, "QR decode success via Java ZXing: " + text);
                    return text;
                }
            } catch (com.google.zxing.NotFoundException e) {
                // No QR code found
            } finally {
                // Runs on success, on not-found and on other exceptions alike.
                reader.reset();
            }
        } catch (Exception e) {
            Log.w(TAG, "QR decode error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Get the BitMatrix (binarized bit matrix) from pixel data.
     */
    public static BitMatrix getBitMatrix(int[] pixels, int width, int height) {
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            return bitmap.getBlackMatrix();
        } catch (Exception e) {
            Log.w(TAG, "getBitMatrix error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Get the decoded ZXing result directly.
     *
     * @param pixels ARGB pixel array
     * @param width image width
     * @param height image height
     * @return decode result or null on failure
     */
    public static Result getQRResult(int[] pixels, int width, int height) {
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            try {
                return reader.decodeWithState(bitmap);
            } catch (com.google.zxing.NotFoundException e) {
                return null;
            } finally {
                reader.reset();
            }
        } catch (Exception e) {
            Log.w(TAG, "getQRResult error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Check if the JNI library is available.
     */
    public static boolean isJniAvailable() {
        return jniAvailable;
    }

    /**
     * Rotate a pixel array clockwise by rotation * 90 degrees.
     */
    private static int[] rotatePixels(int[] pixels, int width, int height, int rotation) {
        // Returns the input array itself, so writes to the result also change the input.
        if (rotation == 0) {
            return pixels;
        }
        // Only rotations 0 to 3 are filled in; any other value returns an all-zero array.
        int[] rotated = new int[width * height];
        if (rotation == 1) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Output is height wide: source (x,y) goes to row x, column height-1-y.
                    rotated[height - 1 - y + x * height] = pixels[y * width + x];
                }
            }
        } else if (rotation == 2) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Same width and height as the input; both coordinates are mirrored.
                    rotated[width - 1 - x + (height - 1 - y) * width] = pixels[y * width + x];
                }
            }
        } else if (rotation == 3) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Output is height wide: source (x,y) goes to row width-1-x, column y, the
                    // counter-clockwise quarter turn.
                    rotated[(width - 1 - x) * height + y] = pixels[y * width + x];
                }
            }
        }
        return rotated;
    }

    // ========== Native JNI methods ==========

    public static native int DecodeUnifiedBudget(int[] pixels, int width, int height, QRInfo result, int maxAttemptsPerROI);

    public static native int InitNCNNFromMemory(
            byte[] paramData, int paramLen,
            byte[] binData, int binLen);
    public static native int InitNCNNFromAsset(AssetManager assetManager,
            String paramFile, String binFile);
    public static native int InitNCNNFromFile(String paramPath, String binPath);
    public static native void CleanupNCNN();
    public static native void SetNCNNThreads(int nThreads);
    /**
     * Check if NCNN is initialized and usable at runtime.
     */
    public static native boolean IsNCNNAvailable();

    public static native int DecodeUnified(int[] pixels, int width, int height, QRInfo result);

    /**
     * In decodeFromPixels, a return of 0 with errorCode 0 is treated as success; the result fields
     * are filled into the QRInfo passed in.
     */
    public static native int Decode(int[] pixels, int width, int height, QRInfo result);
}
