package com.brisalio.encoding;

/**
 * Bocode 解码错误类型
 */
public enum BocodeDecodingError {
    /**
     * Keep BDE_OK first so its ordinal is 0, the value decodeBinarizer returns on success;
     * reordering changes every ordinal.
     */
    BDE_OK,                // 解码成功
    BDE_ERROR,             // 内部调用错误
    BDE_TOO_LARGE,         // 过大。可能不是Bocode二维码
    BDE_NO_REFERENCE,      // 无参照基准。可能不是Bocode二维码
    BDE_TOO_FEW_POINT,     // 点数过少。可能不是Bocode二维码
    BDE_TOO_MANY_INDIVIDUALS, // 检测到过多的独立Bocode码
    BDE_DATA_NOT_COMPLETE,    // 数据不完整或可能不是Bocode二维码
    BDE_SUM_CHECK,            // 校验和错误或可能不是Bocode二维码
    BDE_OUTOFMEMORY,          // 内存不足
    BDE_TOO_FEW_PAIRS,        // 配对数据过少
    BDE_UNSUPORTED_DIMENSION,
    BDE_VALUE_ERROR,
    BDE_PARAM_ERROR,
    BDE_TOO_MANY_PONIT,       // 点数过多可能不是Bocode二维码
    BDE_BLOCK_SIZE,
    BDE_BINARIZER,            // 二值化调用错误
    BDE_NULL_PARAMETER,       // 异常的空值参数
    BDE_ALGORITHM,
    BDE_RETRY_DETECTING,      // 需要重新检测
    BDE_TOO_FEW_POINT_LOW_20, // 点数过少小于20个可能不是Bocode二维码
    BDE_CORRECTION_ERROR,     // 错误修正失败
    BDE_NOTFOUND_CIRCLE       // 没有发现圆圈
}
