package com.dratara.fuma.decoder

/**
 * 快速负路径一个阶段的结果：阶段标签（S3/S4）与解码结果（未命中为 null）。
 */
data class DecodeResultHolder(val label: String, val result: BQDecoderService.BQDecodeResult?)
