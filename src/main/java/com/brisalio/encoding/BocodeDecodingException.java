package com.brisalio.encoding;

/**
 * Bocode 解码异常
 * 异常信息中包含错误码类型 See {@link BocodeDecodingError}
 */
public class BocodeDecodingException extends Exception {
    private static final long serialVersionUID = -7886464428098959146L;
    private BocodeDecodingError _errorCode;

    /**
     * 实例化异常
     *
     * @param error 错误码类型
     */
    public BocodeDecodingException(BocodeDecodingError error) {
        // The message is the constant's name, e.g. "BDE_SUM_CHECK".
        super(error.toString());
        _errorCode = error;
    }

    /**
     * 实例化异常
     *
     * @param error 错误码类型
     * @param msg   错误信息
     */
    public BocodeDecodingException(BocodeDecodingError error, String msg) {
        // Only msg becomes the message; the error type is available through getErrorCode alone.
        super(msg);
        _errorCode = error;
    }

    /**
     * 获取错误码类型
     *
     * @return 错误码类型
     */
    public BocodeDecodingError getErrorCode() {
        return _errorCode;
    }
}
