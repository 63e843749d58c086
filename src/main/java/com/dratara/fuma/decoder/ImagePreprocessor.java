/*
 * Static bitmap filters: adaptive Gaussian thresholding, CLAHE contrast equalisation, per-channel
 * Gaussian blur and upscaling to a minimum side. The first three read every pixel with getPixels,
 * keep 0–255 values in byte arrays read back through & 255, and write a new opaque ARGB_8888
 * bitmap. Thresholding and blurring share createGaussianKernel, and applyCLAHE hands its per-tile
 * work to clahe. Those three return null for null input or after logging any exception;
 * upscaleIfNeeded fails only on null.
 */
package com.dratara.fuma.decoder;

import android.graphics.Bitmap;
import android.util.Log;

public class ImagePreprocessor {

    private static final String TAG = "ImgPreprocessor";

    /**
     * A pixel turns black below the Gaussian-weighted mean of its window minus offset, else white;
     * the window reaches half = blockSize/2 each side, so blockSize 5 gives 5x5, and cost grows
     * with width x height x blockSize squared.
     */
    public static Bitmap adaptiveThreshold(Bitmap bitmap, int blockSize, int offset) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] gray = new byte[pixelCount];
            for (int i = 0; i < pixelCount; i++) {
                int pixel = pixels[i];
                // Luminance weights red, green and blue by 0.299, 0.587 and 0.114; 0xFF808080
                // gives 128 x 1.0 = 128, and the byte cast truncates any fraction.
                gray[i] = (byte) (((pixel & 255) * 0.114d) + ((((pixel >> 16) & 255) * 0.299d) + (((pixel >> 8) & 255) * 0.587d)));
            }
            int half = blockSize / 2;
            double[] gaussianKernel = createGaussianKernel(blockSize);
            int[] output = new int[pixelCount];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    double weightedSum = 0.0d;
                    double weightTotal = 0.0d;
                    for (int dy = -half; dy <= half; dy++) {
                        for (int dx = -half; dx <= half; dx++) {
                            int sampleX = x + dx;
                            int sampleY = y + dy;
                            // Samples outside the image are skipped and their weights kept out of
                            // weightTotal, so border pixels use a mean renormalised over the
                            // in-image part of the window.
                            if (sampleX >= 0 && sampleX < width && sampleY >= 0 && sampleY < height) {
                                double weight = gaussianKernel[(dx + half) + ((dy + half) * blockSize)];
                                weightedSum += (gray[(sampleY * width) + sampleX] & 255) * weight;
                                weightTotal += weight;
                            }
                        }
                    }
                    int index = (y * width) + x;
                    // Pixels darker than the weighted local mean minus the offset become black
                    int value;
                    // The mean is truncated before the offset is subtracted: mean 120.7 with
                    // offset 10 gives threshold 110, so gray 109 becomes black and 110 white.
                    if ((gray[index] & 255) < (int) (weightedSum / weightTotal) - offset) {
                        value = 0;
                    } else {
                        value = 255;
                    }
                    output[index] = (-16777216) | (value << 16) | (value << 8) | value;
                }
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(output, 0, width, 0, 0, width, height);
            return createBitmap;
        } catch (Exception e) {
            Log.d(TAG, "自适应阈值失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * Equalises local contrast over a tilesX x tilesY grid, and the result is gray even for colour
     * input; a zero tile count throws ArithmeticException inside clahe, which the catch turns into
     * null.
     */
    public static Bitmap applyCLAHE(Bitmap bitmap, double clipLimit, int tilesX, int tilesY) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] gray = new byte[pixelCount];
            for (int i = 0; i < pixelCount; i++) {
                int pixel = pixels[i];
                gray[i] = (byte) (((pixel & 255) * 0.114d) + ((((pixel >> 16) & 255) * 0.299d) + (((pixel >> 8) & 255) * 0.587d)));
            }
            byte[] equalized = clahe(gray, width, height, clipLimit, tilesX, tilesY);
            for (int i = 0; i < pixelCount; i++) {
                int value = equalized[i] & 255;
                pixels[i] = value | (-16777216) | (value << 16) | (value << 8);
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return createBitmap;
        } catch (Exception e) {
            Log.d(TAG, "CLAHE失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * Out-of-range samples are skipped without rescaling the remaining weights, unlike
     * adaptiveThreshold, so near the border the weights sum below 1 and the clamped output drops
     * accordingly.
     */
    private static byte[] blurChannel(byte[] channel, int width, int height, int kernelSize) {
        double[] gaussianKernel = createGaussianKernel(kernelSize);
        int half = kernelSize / 2;
        byte[] blurred = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double sum = 0.0d;
                for (int dy = -half; dy <= half; dy++) {
                    for (int dx = -half; dx <= half; dx++) {
                        int sampleX = x + dx;
                        int sampleY = y + dy;
                        if (sampleX >= 0 && sampleX < width && sampleY >= 0 && sampleY < height) {
                            sum += gaussianKernel[(dx + half) + ((dy + half) * kernelSize)] * (channel[(sampleY * width) + sampleX] & 255);
                        }
                    }
                }
                blurred[(y * width) + x] = (byte) Math.min(255.0d, Math.max(0.0d, sum));
            }
        }
        return blurred;
    }

    /**
     * Builds one 256-entry lookup table per tile, then maps each pixel through a blend of up to
     * four neighbouring tables; tile sizes use integer division, so width 100 with tilesX 8 gives
     * 12-wide tiles and the last 4 columns join no histogram, though they are still mapped.
     */
    private static byte[] clahe(byte[] gray, int width, int height, double clipLimit, int tilesX, int tilesY) {
        byte[] result = new byte[width * height];
        int tileWidth = width / tilesX;
        int tileHeight = height / tilesY;
        double tileArea = tileWidth * tileHeight;
        // The clip level is clipLimit times the mean bin count: a 64x64 tile has area 4096, so
        // clipLimit 2.0 gives 2.0 x 4096 / 256 = 32 per bin, and anything under 1 becomes 1.
        int clip = (int) ((clipLimit * tileArea) / 256.0d);
        int clipCount = clip >= 1 ? clip : 1;
        int[][] maps = new int[tilesX * tilesY][];
        for (int tileY = 0; tileY < tilesY; tileY++) {
            for (int tileX = 0; tileX < tilesX; tileX++) {
                int[] histogram = new int[256];
                int startX = tileWidth * tileX;
                int startY = tileY * tileHeight;
                for (int row = 0; row < tileHeight; row++) {
                    for (int col = 0; col < tileWidth; col++) {
                        int px = startX + col;
                        int py = startY + row;
                        if (px < width && py < height) {
                            int level = gray[(py * width) + px] & 255;
                            histogram[level] = histogram[level] + 1;
                        }
                    }
                }
                // Clip the histogram and spread the excess evenly over all bins
                int excess = 0;
                for (int level = 0; level < 256; level++) {
                    int count = histogram[level];
                    if (count > clipCount) {
                        excess += count - clipCount;
                        histogram[level] = clipCount;
                    }
                }
                // Integer division drops the remainder, so up to 255 clipped counts are not
                // redistributed and the final cumulative sum can fall short of tileArea.
                int increment = excess / 256;
                for (int level = 0; level < 256; level++) {
                    histogram[level] = histogram[level] + increment;
                }
                int[] map = new int[256];
                int cumulative = 0;
                for (int level = 0; level < 256; level++) {
                    cumulative += histogram[level];
                    // Each entry is the rounded cumulative share scaled to 255: cumulative 2048 in
                    // a 4096-pixel tile gives 127.5 + 0.5 = 128.
                    map[level] = (int) (((cumulative * 255.0d) / tileArea) + 0.5d);
                    if (map[level] > 255) {
                        map[level] = 255;
                    }
                }
                maps[(tileY * tilesX) + tileX] = map;
            }
        }
        // Bilinear interpolation between the mappings of the neighbouring tiles
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = (y * width) + x;
                int level = gray[index] & 255;
                // Subtracting 0.5 puts tile centres on whole numbers: with tileWidth 64, x 96
                // gives fx 1.0 and uses tile 1 alone, while x 64 gives fx 0.5 and blends tiles 0
                // and 1 equally.
                float fx = ((float) x / tileWidth) - 0.5f;
                float fy = ((float) y / tileHeight) - 0.5f;
                // Clamping keeps the edge pixels on the outermost tiles, and tileX1 equals tileX0
                // on the last column. In the first half tile fx or fy is negative, so each weight
                // is clamped at 0 to take tile 0 alone.
                int tileX0 = Math.max(0, Math.min(tilesX - 1, (int) Math.floor(fx)));
                int tileY0 = Math.max(0, Math.min(tilesY - 1, (int) Math.floor(fy)));
                int tileX1 = Math.min(tilesX - 1, tileX0 + 1);
                int tileY1 = Math.min(tilesY - 1, tileY0 + 1);
                float weightX = Math.max(0f, fx - tileX0);
                int topLeft = maps[(tileY0 * tilesX) + tileX0][level];
                int topRight = maps[(tileY0 * tilesX) + tileX1][level];
                int bottomLeft = maps[(tileY1 * tilesX) + tileX0][level];
                int bottomRight = maps[(tileY1 * tilesX) + tileX1][level];
                float top = (topRight - topLeft) * weightX + topLeft;
                // Blends the top and bottom rows by fy - tileY0, clamped at 0, and the byte cast
                // truncates the result.
                result[index] = (byte) ((((bottomRight - bottomLeft) * weightX + bottomLeft - top) * Math.max(0f, fy - tileY0)) + top);
            }
        }
        return result;
    }

    /**
     * The size x size kernel is stored row by row with sigma = size / 6, so the window spans about
     * three sigma each side; for size 3, raw weights of 1 centre, about 0.135 edge and 0.018
     * corner total about 1.61, leaving the centre near 0.62 after normalising.
     */
    private static double[] createGaussianKernel(int size) {
        int length = size * size;
        double[] kernel = new double[length];
        double sigma = size / 6.0d;
        int half = size / 2;
        double total = 0.0d;
        for (int dy = -half; dy <= half; dy++) {
            for (int dx = -half; dx <= half; dx++) {
                double value = Math.exp(-((dy * dy) + (dx * dx)) / (2.0d * sigma * sigma));
                kernel[(dx + half) + ((dy + half) * size)] = value;
                total += value;
            }
        }
        for (int i = 0; i < length; i++) {
            kernel[i] = kernel[i] / total;
        }
        return kernel;
    }

    /**
     * Red, green and blue are blurred separately with the same kernel; input alpha is dropped
     * because every output pixel is set opaque.
     */
    public static Bitmap gaussianBlur(Bitmap bitmap, int kernelSize) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] red = new byte[pixelCount];
            byte[] green = new byte[pixelCount];
            byte[] blue = new byte[pixelCount];
            for (int i = 0; i < pixelCount; i++) {
                int pixel = pixels[i];
                red[i] = (byte) ((pixel >> 16) & 255);
                green[i] = (byte) ((pixel >> 8) & 255);
                blue[i] = (byte) (pixel & 255);
            }
            byte[] blurredRed = blurChannel(red, width, height, kernelSize);
            byte[] blurredGreen = blurChannel(green, width, height, kernelSize);
            byte[] blurredBlue = blurChannel(blue, width, height, kernelSize);
            for (int i = 0; i < pixelCount; i++) {
                pixels[i] = blurredBlue[i] & 255 | (-16777216) | ((blurredRed[i] & 255) << 16) | ((blurredGreen[i] & 255) << 8);
            }
            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            createBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return createBitmap;
        } catch (Exception e) {
            Log.d(TAG, "高斯模糊失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * Scales up so the longer side reaches minSize, keeping the aspect ratio with bilinear
     * filtering; a bitmap already that large comes back as the same object.
     */
    public static Bitmap upscaleIfNeeded(Bitmap bitmap, int minSize) {
        if (bitmap == null) {
            return null;
        }
        int maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide >= minSize) {
            return bitmap;
        }
        double scale = (double) minSize / maxSide;
        // Sizes are truncated: a 200x101 bitmap with minSize 500 has scale 2.5 and becomes
        // 500x252.
        int width = (int) (bitmap.getWidth() * scale);
        int height = (int) (bitmap.getHeight() * scale);
        Log.i(TAG, "上采样: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " → " + width + "x" + height + " (scale=" + String.format("%.2f", scale) + ")");
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
