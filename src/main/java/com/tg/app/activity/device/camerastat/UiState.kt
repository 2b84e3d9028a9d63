/*
 * What the player showed during the preview: each state change with its time (ms).
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UiState(
    val playerStateList: MutableList<PlayerState> = mutableListOf(),
) {
    /** playerState 0: the network failed. */
    @JsonClass(generateAdapter = true)
    data class PlayerState(
        val time: Long = -1L,
        val playerState: Int = -1,
    )
}
