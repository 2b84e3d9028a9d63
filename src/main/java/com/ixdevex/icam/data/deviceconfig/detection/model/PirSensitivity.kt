/*
 * Lists the PIR sensitivity levels with their integer values; of() picks the entry at that index,
 * so declaration order must equal value, and anything outside 0..3 gives null.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

enum class PirSensitivity(val value: Int) {
    CLOSE(0),

    LOW(1),

    MIDDLE(2),

    HIGH(3);

    companion object {
        fun of(value: Int) = if (value in 0..3) entries[value] else null
    }
}
