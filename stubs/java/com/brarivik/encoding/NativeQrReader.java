// Stand-in helper for the native decoders of libZXingLibJNI and libBocodeDecoderJNI (not to be had):
// the C stand-ins in stubs/c call back into this class, which reads a QR code with ZXing core.
package com.brarivik.encoding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class NativeQrReader {

    /** Length of the code that stands in for a bocode (BinaryDecoder2.BOCOBYTE). */
    private static final int CODE_BYTES = 16;

    private NativeQrReader() {
    }

    /**
     * Reads one QR code (TRY_HARDER, QR only) from row-major ARGB pixels.
     *
     * @return the decoded text, or null when no QR code is found
     */
    public static String decode(int[] argb, int width, int height) {
        BinaryBitmap bitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * The stand-in bocode: the first 16 bytes of the text's UTF-8 encoding, zero-padded to 16.
     */
    public static byte[] codeBytes(String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        byte[] code = new byte[CODE_BYTES];
        System.arraycopy(utf8, 0, code, 0, Math.min(utf8.length, CODE_BYTES));
        return code;
    }
}
