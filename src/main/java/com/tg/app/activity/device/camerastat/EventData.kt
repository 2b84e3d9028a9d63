/*
 * A console event of the previewed device as the statistics keep it (its name, time and message).
 */
package com.tg.app.activity.device.camerastat

import com.brirolin.core.camera.base.tookit.ConsoleEvents
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventData(
    val name: String = "",
    val time: Long = -1L,
    val message: String = "",
)

fun ConsoleEvents.Event.toEventData(): EventData = EventData(name, time, message ?: "")
