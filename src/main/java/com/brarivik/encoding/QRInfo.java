package com.brarivik.encoding;

/**
 * BrariVik decoding result container, filled by the native decoder.
 */
public final class QRInfo {

    /** Decoded text content */
    public String text;

    /** Error code: 0=success */
    public int errorCode;

    /** BrariVik text */
    public String bocodeText;

    /** RS decoded text */
    public String rsText;
}
