/*
 * Battery work modes paired with the integer code the device uses.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

enum class WorkMode(val value: Int) {
    POWER_SAVING(0),
    PERFORMANCE_FIRST(1),
    SUPER_POWER_SAVING(2),
    USER_DEFINED(3),
    MICRO_POWER(4),
    POWER_SUPPLY(5);

    companion object {
        fun of(value: Int): WorkMode? {
            // The lookup goes by position, so each value must equal its ordinal.
            return if (value !in values().indices) null else values()[value]
        }
    }
}
