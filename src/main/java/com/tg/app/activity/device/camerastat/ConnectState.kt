/*
 * Holds connection attempts inside stat JSON; absent numbers default to -1 and an absent list to
 * empty.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectState(
    val connectionDetails: MutableList<ConnectData> = arrayListOf(),
) {
    @JsonClass(generateAdapter = true)
    data class ConnectData(
        val startTime: Long = -1L,
        val resultTimestamp: Long = -1,
        val resultCode: Int = -1,
    )
}
