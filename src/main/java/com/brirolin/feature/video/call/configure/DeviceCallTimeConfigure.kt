/*
 * How long a device's call rings and how long a talk may last, from the device's abilities
 * (RingDuration, MaxTalkTime, in seconds; the defaults when absent or not numbers).
 */
package com.brirolin.feature.video.call.configure

import com.tg.data.helper.DeviceTypeHelper

class DeviceCallTimeConfigure private constructor(
    private val ringSeconds: Long,
    private val maxTalkSeconds: Long,
) {

    /** Milliseconds still to ring for a call the device started at requestMoment (seconds); never below 0. */
    fun calculateRingDuration(requestMoment: Long): Long {
        val elapsedMs = System.currentTimeMillis() - requestMoment * 1000
        return (ringSeconds * 1000 - elapsedMs.coerceAtLeast(0)).coerceAtLeast(0)
    }

    /** The longest talk the device allows, in seconds. */
    fun deviceConfigureMaxTalkTime(): Long = maxTalkSeconds

    companion object {
        const val DEFAULT_RING_SECONDS = 60L
        const val DEFAULT_MAX_TALK_SECONDS = 180L

        @JvmStatic
        fun create(abilities: String?): DeviceCallTimeConfigure = DeviceCallTimeConfigure(
            seconds(abilities, "RingDuration", DEFAULT_RING_SECONDS),
            seconds(abilities, "MaxTalkTime", DEFAULT_MAX_TALK_SECONDS),
        )

        private fun seconds(abilities: String?, key: String, default: Long): Long =
            DeviceTypeHelper.readString(abilities, key)?.toLongOrNull()?.takeIf { it > 0 } ?: default
    }
}
