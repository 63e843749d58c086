package com.dratara.fuma.manager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 扫码日志数据类
 * 
 * @param id 日志ID
 * @param codeType 码类型：QR(二维码) / FUMA(福码) / BQ(BQ码)
 * @param codeValue 码值/URL
 * @param timestamp 时间戳（毫秒）
 * @param isUrl 是否是URL
 * @param bocodeCode 福码 code 参数
 * @param qrCode 福码 qr 参数
 * @param verifyStatus 福码验证状态
 */
data class ScanLog(
    val id: String = java.util.UUID.randomUUID().toString(),
    val codeType: String, // "QR"、"FUMA" 或 "BQ"
    val codeValue: String, // 码值/URL
    val timestamp: Long = System.currentTimeMillis(), // 毫秒时间戳
    val isUrl: Boolean = false,
    val bocodeCode: String? = null, // 福码 code 参数
    val qrCode: String? = null, // 福码 qr 参数
    val verifyStatus: String? = null // 福码验证状态
) {
    /**
     * 获取格式化的时间字符串 (yyyy-MM-dd HH:mm:ss)
     */
    fun getFormattedTime(): String {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // time is shown in the device's default zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }
    
    /**
     * 获取码类型描述
     */
    fun getCodeTypeDescription(): String {
        // Unknown type codes are returned unchanged.
        return when (codeType) {
            "QR" -> "二维码"
            "FUMA" -> "福码"
            "BQ" -> "BQ码"
            else -> codeType
        }
    }
}
