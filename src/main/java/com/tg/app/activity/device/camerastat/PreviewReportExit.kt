/*
 * When the preview screen was left (ms).
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreviewReportExit(
    val exitTime: Long = -1L,
)
