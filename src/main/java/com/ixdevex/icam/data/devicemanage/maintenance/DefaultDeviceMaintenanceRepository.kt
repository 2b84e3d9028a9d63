/*
 * Device maintenance: formatting the SD card.
 */
package com.ixdevex.icam.data.devicemanage.maintenance

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.maintenance.source.DeviceMaintenanceInstructDataSource
import javax.inject.Inject

/**
 * Holds no state of its own and passes the request straight to the instruct data source, so it
 * adds no retry or caching.
 */
class DefaultDeviceMaintenanceRepository @Inject constructor(
    private val deviceMaintenanceInstructDataSource: DeviceMaintenanceInstructDataSource,
) {

    /**
     * The Result from the data source is returned unchanged.
     */
    suspend fun formatSdCard(deviceId: String): Result<*> = deviceMaintenanceInstructDataSource.formatSdCard(deviceId)
}
