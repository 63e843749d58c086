/*
 * Holds a decode outcome; every field is nullable and defaults to null when not supplied.
 */
package com.dratara.fuma.data.model

data class DecodeResultData(
    val codeType: String? = null,
    val qrCode: String? = null,
    val bocodeCode: String? = null,
    val result: String? = null,
    val verifyResult: Boolean? = null,
    val checked: Int? = null,
    val errorCode: Int? = null,
    val errorCodeMsg: String? = null
)
