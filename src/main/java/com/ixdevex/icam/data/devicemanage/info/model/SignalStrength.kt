/*
 * How strong a device's signal is, from its 0-100 level.
 */
package com.ixdevex.icam.data.devicemanage.info.model

enum class SignalStrength {
    STRONG,
    MEDIUM,
    WEAK,
}
