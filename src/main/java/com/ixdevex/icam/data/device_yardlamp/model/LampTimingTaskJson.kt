/*
 * Timed lamp tasks as JSON text: [{"hour":18,"minute":0,"light_up":true,"weeks":["Mon"]}, ...].
 */
@file:JvmName("LampTimingTaskJson")

package com.ixdevex.icam.data.device_yardlamp.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each task becomes one JSON object with hour, minute, light_up and weeks, in list order; an empty
 * list gives "[]".
 */
fun List<LampTimingTask>.toJsonText(): String {
    val array = JSONArray()
    forEach { task ->
        array.put(
            JSONObject()
                .put("hour", task.formTime.hour)
                .put("minute", task.formTime.minute)
                .put("light_up", task.isLightUp)
                .put("weeks", JSONArray(task.weeks))
        )
    }
    return array.toString()
}

/** Text that is not such a list reads as no tasks. */
fun String.toLampTimingTasks(): List<LampTimingTask> {
    // Text that is not a JSON array gives an empty list instead of throwing.
    val array = runCatching { JSONArray(this) }.getOrNull() ?: return emptyList()
    val list = mutableListOf<LampTimingTask>()
    for (i in 0 until array.length()) {
        // Entries that are not objects are skipped, so the result can be shorter than the array.
        val item = array.optJSONObject(i) ?: continue
        val weeks = item.optJSONArray("weeks")
        // A missing hour or minute reads as 0 and a missing light_up as true. hour and minute are
        // not range-checked here, unlike in syncByFormatTime.
        list.add(
            LampTimingTask(
                formTime = LampTime(item.optInt("hour"), item.optInt("minute")),
                isLightUp = item.optBoolean("light_up", true),
                weeks = (0 until (weeks?.length() ?: 0)).map { weeks!!.optString(it) },
            )
        )
    }
    return list
}
