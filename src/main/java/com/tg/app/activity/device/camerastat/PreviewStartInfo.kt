/*
 * When the preview screen was entered (ms) and whether the device was online then.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreviewStartInfo(
    val entryTime: Long = 0L,
    val previewType: String = "",
)
