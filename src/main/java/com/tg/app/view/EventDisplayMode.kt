/*
 * Event display modes with their integer codes.
 */
package com.tg.app.view

enum class EventDisplayMode(val value: Int) {
    LIST_MODE(0),
    COMBINE_MODE(1);

    companion object {
        @JvmStatic
        fun of(value: Int): EventDisplayMode? {
            // Relies on each code matching its ordinal: 1 gives COMBINE_MODE, and anything outside
            // 0..1 gives null.
            return if (value in 0..1) EventDisplayMode.values()[value] else null
        }
    }
}
