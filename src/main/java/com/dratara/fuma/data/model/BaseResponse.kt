/*
 * Generic envelope pairing an integer status code with an optional message and payload.
 */
package com.dratara.fuma.data.model

data class BaseResponse<T>(
    val code: Int,
    val msg: String? = null,
    val data: T? = null
)
