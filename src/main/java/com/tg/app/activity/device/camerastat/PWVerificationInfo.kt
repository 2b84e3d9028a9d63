/*
 * Moshi-adapted record of send time, response time and result; -1 means unset.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PWVerificationInfo(
    val sendTime: Long = -1L,
    val responseTime: Long = -1L,
    val result: String = ""
)
