/*
 * Maintenance commands to a device.
 */
package com.ixdevex.icam.data.devicemanage.maintenance.source

import com.ixdevex.icam.data.common.result.Result

interface DeviceMaintenanceInstructDataSource {

    /** Formats the device's SD card. */
    suspend fun formatSdCard(deviceId: String): Result<*>
}
