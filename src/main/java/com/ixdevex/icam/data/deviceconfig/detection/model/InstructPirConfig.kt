/*
 * The PIR setting as the device carries it (command 0x446 / 0x448): the sensitivity level 0..3.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class InstructPirConfig(
    val sens: Int,
)
