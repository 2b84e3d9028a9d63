/*
 * Turns the device-info repository's results into callback calls. Each method starts a coroutine
 * in the injected application scope, which is bound to the IO dispatcher. Inside it, the method
 * fetches one kind of data for the given device uuid and passes it to the callback. The returned
 * Job lets the caller cancel the request.
 */
package com.ixdevex.icam.data.devicemanage.info

import com.ixdevex.icam.core.common.di.AppScope
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.result.ResultCallback
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * All three methods share this one scope, so their requests can run at the same time and finish in
 * any order.
 */
internal class DeviceInfoRepositoryBridge @Inject constructor(
    @AppScope(disName = DispatchersName.IO)
    private val scope: CoroutineScope,
    private val deviceInfoRepository: DeviceInfoRepository,
) {

    fun getBatteryInfo(
        uuid: String,
        resultCallback: ResultCallback<BatteryStatusInfo>
    ): Job {
        // onResult runs on the scope's background thread, so callers that touch the UI must switch
        // threads themselves.
        return scope.launch {
            val batteryStatusInfo = deviceInfoRepository.getBatteryInfo(uuid)
            resultCallback.onResult(batteryStatusInfo)
        }
    }

    fun getDeviceSDInfo(
        uuid: String,
        resultCallback: ResultCallback<DeviceSDInfo>
    ): Job {
        return scope.launch {
            val deviceSDInfo = deviceInfoRepository.getDeviceSDInfo(uuid)
            resultCallback.onResult(deviceSDInfo)
        }
    }
    fun getDeviceSignalLevel(
        uuid: String,
        resultCallback: ResultCallback<DeviceSignalLevel>
    ): Job {
        return scope.launch {
            val deviceSignalLevel = deviceInfoRepository.getDeviceSignalLevel(uuid)
            resultCallback.onResult(deviceSignalLevel)
        }
    }
}
