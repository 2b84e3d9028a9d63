/*
 * Holds the parsed EventSet lists and reports whether the first list names doorbell.
 */
package com.brirolin.feature.video.call

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceAbilities(
    /**
     * EventSet; the first entry lists the ability names
     */
    @Json(name = "EventSet")
    val eventSet: List<List<String>> = listOf(),
    ) {
    fun getCanDoorBell(): Boolean {
        // An empty EventSet, the default, gives false.
        return if (eventSet.isNotEmpty()) {
            eventSet[0].contains("doorbell")
        } else {
            false
        }
    }
}
