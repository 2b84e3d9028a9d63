/*
 * Asks a device for its battery, SD card and signal state.
 */
package com.ixdevex.icam.data.devicemanage.info.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.model.InstructBatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSignalLevel

/**
 * The device queries behind device info, each of which gives a Result rather than throwing on a
 * failed reply.
 */
interface DeviceInfoInstructDataSource {

    /**
     * Asks the device identified by deviceId for its battery state.
     */
    suspend fun getBatteryInfo(deviceId: String): Result<InstructBatteryStatusInfo>

    /**
     * Asks for the SD card information.
     */
    suspend fun getDeviceSDInfo(deviceId: String): Result<InstructDeviceSDInfo>

    /**
     * Asks for the signal level.
     */
    suspend fun getDeviceSignalLevel(deviceId: String): Result<InstructDeviceSignalLevel>
}
