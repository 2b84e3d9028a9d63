/*
 * Wraps a device-info data source and converts each successful payload to its external model with
 * toExternal. Failed results are passed through unchanged. Three one-shot queries cover battery,
 * SD card and signal level. A Flow polls signal level repeatedly on the injected IO dispatcher.
 */
package com.ixdevex.icam.data.devicemanage.info

import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel
import com.ixdevex.icam.data.devicemanage.info.model.toExternal
import com.ixdevex.icam.data.devicemanage.info.source.DeviceInfoInstructDataSource

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DefaultDeviceInfoRepository @Inject constructor(
    @Dispatcher(disName = DispatchersName.IO) private val dispatcher: CoroutineDispatcher,
    private val deviceInfoInstructDataSource: DeviceInfoInstructDataSource
) : DeviceInfoRepository {

    override suspend fun getBatteryInfo(uuid: String): Result<BatteryStatusInfo> {
        // Only the Success branch is mapped; a Failed value is returned as it is.
        return when (val data = deviceInfoInstructDataSource.getBatteryInfo(uuid)) {
            is Result.Failed -> data
            is Result.Success -> Result.Success(data.data.toExternal())
        }
    }

    override suspend fun getDeviceSDInfo(uuid: String): Result<DeviceSDInfo> {
        return when (val data = deviceInfoInstructDataSource.getDeviceSDInfo(uuid)) {
            is Result.Failed -> data
            is Result.Success -> Result.Success(data.data.toExternal())
        }
    }

    override suspend fun getDeviceSignalLevel(uuid: String): Result<DeviceSignalLevel> {
        return when (val data = deviceInfoInstructDataSource.getDeviceSignalLevel(uuid)) {
            is Result.Failed -> data
            is Result.Success -> Result.Success(data.data.toExternal())
        }
    }

    /**
     * The flow is cold: every collector starts its own polling loop, and that loop keeps running
     * until the collecting coroutine is cancelled.
     */
    override fun getDeviceSignalLevelFlow(uuid: String, delayMillis: Long): Flow<DeviceSignalLevel> {
        return flow<DeviceSignalLevel> {
            // The loop has no exit condition, so it stops only through cancellation.
            while (true) {
                val status = deviceInfoInstructDataSource.getDeviceSignalLevel(uuid)
                // Failed reads are never emitted; only successful readings reach collectors.
                if (status is Result.Success) {
                    emit(status.data.toExternal())
                    // The delayMillis pause is applied only after a successful emission, spacing
                    // successive emitted readings at least delayMillis apart.
                    delay(delayMillis)
                }
            }
        }.flowOn(dispatcher)
    }

}
