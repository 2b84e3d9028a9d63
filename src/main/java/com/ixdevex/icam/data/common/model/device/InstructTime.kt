package com.ixdevex.icam.data.common.model.device

/*
    時間點
 */
data class InstructTime(
    // 時
    val hour: UByte,
    // 分
    val minute: UByte,
    // 秒
    val second: UByte,
    // 保留
    val reserved: UByte = 0u
)
