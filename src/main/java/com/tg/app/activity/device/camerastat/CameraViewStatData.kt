/*
 * Holds one preview session's statistics as a Moshi-serializable tree, which CameraViewStat fills
 * and serializes to JSON for upload. Every field has a default, so an empty instance exists before
 * onCreate. Mutable lists are edited in place, while nested objects are replaced through copy.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CameraViewStatData(
    /**
     * 用户|应用|设备|电话或会话的基本信息
     */
    val baseInfo: BaseInfo = BaseInfo(),

    /**
     * 发起预览的基本信息
     */
    val previewStart: PreviewStartInfo = PreviewStartInfo(),
    /**
     * 连接状态与事件
     */
    val p2pConnect: ConnectState = ConnectState(),
    /**
     * 用户交互行为数据
     */
    val uiState: UiState = UiState(),

    /**
     * 密码验证结果
     */
    val passwordVerificationAttempts: MutableList<PWVerificationInfo> = mutableListOf(),

    /**
     * 指令时序
     */
    val channelRecords: MutableList<PreviewInstructionInfo> = mutableListOf(),
    /**
     * 设定画质下的成功
     */
    val previewResult: String = "",
    /**
     * 指早码流下载及可播放码流等系列
     */
    val previewSamples: List<String> = emptyList(),
    /**
     * 退出预览
     */
    val exitPreviewReport: PreviewReportExit = PreviewReportExit(),
    /**
     * 备注
     */
    val remarks: MutableList<EventData> = mutableListOf()
)
