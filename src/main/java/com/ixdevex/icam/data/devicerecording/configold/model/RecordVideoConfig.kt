/*
 * Raw recording settings held as plain codes: the current mode, time and quality values, and the
 * codes offered for each.
 */
package com.ixdevex.icam.data.devicerecording.configold.model

data class RecordVideoConfig(
    val type: Int, // 录像模式
    val typeOptions: List<Int>, // 可选录像模式
    val timeMode: RecordVideoTimeMode,
    val timeOptions: List<Int>,
    val maxTime: Int, //  录像结束时间
    val definitionOptions: List<String> = emptyList(), // 可选录像清晰度
    val definitionCode: Int, // 录像清晰度
)
