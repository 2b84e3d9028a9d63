/*
 * Plain holder for the active network and its signal level.
 */
package com.ixdevex.icam.data.devicemanage.info.model

data class InstructDeviceSignalLevel(
    val activeNetWork: Int,
    val signalLevel: Int// 0-100
)
