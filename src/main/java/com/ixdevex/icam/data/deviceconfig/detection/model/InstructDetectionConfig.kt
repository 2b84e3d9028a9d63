/*
 * The AI detection setting as the device carries it (command 0x32C / 0x32E): the AI type and a
 * status bit mask, bit 0 being humanoid detection.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class InstructDetectionConfig(
    val type: Int,
    val status: Int,
)
