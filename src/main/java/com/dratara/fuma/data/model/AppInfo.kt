package com.dratara.fuma.data.model

/**
 * Every field is a non-null String; timestamps stay unparsed text.
 */
data class AppInfo(
    val appCode: String,        // 应用唯一编码
    val appName: String,        // 应用名称
    val appSource: String,      // 应用来源
    val appVersion: String,     // 应用版本
    val id: String,             // 主键
    val createdTime: String,    // 创建时间
    val modifyTime: String      // 修改时间
)
