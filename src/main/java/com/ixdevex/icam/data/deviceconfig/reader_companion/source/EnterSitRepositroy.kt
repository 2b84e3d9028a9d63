/*
 * Reads and sets a reading companion's sitting reminder on the device through DeviceClient.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.reader_companion.model.NetWorkEnterSitConfig
import javax.inject.Inject

/**
 * The only state is deviceClient, and each method is a single request.
 */
class EnterSitRepositroy @Inject constructor(
    private val deviceClient: DeviceClient,
) {

    suspend fun getEnterSitConfig(uuid: String): Result<NetWorkEnterSitConfig> {
        val response = deviceClient.get(uuid, TCI_CMD_GET_SIT_REMIND)
        // On success, a null or short reply becomes 0 minutes (off) rather than a failure. A
        // failed reply is turned into a Failed result.
        return if (response.isSuccessful) Result.Success(NetWorkEnterSitConfig.fromByteArray(response.data)) else response.toResultFailed()
    }

    /**
     * Sends 8 bytes, the minutes int followed by a zero spare int. The reply carries no data, only
     * success or failure.
     */
    suspend fun setEnterSitConfig(uuid: String, config: NetWorkEnterSitConfig): Result<*> =
        deviceClient.post(uuid, TCI_CMD_SET_SIT_REMIND, config.toByteArray()).toResult()

    /**
     * The command for setting and the command for reading back the reminder.
     */
    companion object {
        const val TCI_CMD_SET_SIT_REMIND = 0x9060
        const val TCI_CMD_GET_SIT_REMIND = 0x9062
    }
}
