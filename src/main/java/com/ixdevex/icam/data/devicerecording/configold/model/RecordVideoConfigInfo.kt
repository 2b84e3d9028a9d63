/*
 * Display-ready recording settings: each offered mode code carries a title and subtitle, and each
 * time option carries its label.
 */
package com.ixdevex.icam.data.devicerecording.configold.model

data class RecordVideoConfigInfo(
    val type: Int, // 录像模式
    val typeOptions: List<Triple<Int, String, String>>, // 可选录像模式
    val timeMode: RecordVideoTimeMode,
    val timeOptions: List<Pair<Int, String>>,
    val maxTime: Int, //  录像结束时间
    val definitionOptions: List<String> = emptyList(), // 可选录像清晰度
    val definitionCode: Int, // 录像清晰度
)
