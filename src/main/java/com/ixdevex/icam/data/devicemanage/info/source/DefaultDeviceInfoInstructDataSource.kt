/*
 * Reads a device's battery (1062), signal level (1064) and SD card space (device info, 0x330)
 * through DeviceClient, decoding each reply on the given dispatcher. A failed reply gives a Failed
 * result with the reply's code and message.
 */
package com.ixdevex.icam.data.devicemanage.info.source

import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.devicemanage.info.model.InstructBatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.InstructDeviceSignalLevel
import com.ixdevex.icam.data.devicemanage.info.model.toInstructBatteryStatusInfo
import com.ixdevex.icam.data.devicemanage.info.model.toInstructDeviceSDInfo
import com.ixdevex.icam.data.devicemanage.info.model.toInstructDeviceSignalLevel
import com.tg.appcommon.android.TGLog
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * All three queries go through the one request helper and differ only in command code, payload and
 * decoder.
 */
class DefaultDeviceInfoInstructDataSource @Inject constructor(
    @Dispatcher(disName = DispatchersName.IO) private val dispatcher: CoroutineDispatcher,
    private val deviceClient: DeviceClient,
) : DeviceInfoInstructDataSource {

    /**
     * Sends four zero bytes and decodes the reply with toInstructBatteryStatusInfo.
     */
    override suspend fun getBatteryInfo(deviceId: String): Result<InstructBatteryStatusInfo> =
        request(deviceId, TCI_CMD_GET_BATTERY_STATUS, byteArrayOf(0, 0, 0, 0)) { it.toInstructBatteryStatusInfo() }

    /**
     * ByteArray(4) is the same four zero bytes that the other two queries write out by hand.
     */
    override suspend fun getDeviceSDInfo(deviceId: String): Result<InstructDeviceSDInfo> =
        request(deviceId, IOTYPE_USER_IPCAM_DEVINFO_REQ, ByteArray(4)) { it.toInstructDeviceSDInfo() }

    override suspend fun getDeviceSignalLevel(deviceId: String): Result<InstructDeviceSignalLevel> =
        request(deviceId, TCI_CMD_GET_SIGNAL_LEVEL, byteArrayOf(0, 0, 0, 0)) { it.toInstructDeviceSignalLevel() }

    /**
     * Runs the call and the decode on the injected IO dispatcher. The decoder runs only for a
     * successful reply; a failed reply becomes Result.Failed through toResultFailed and is never
     * decoded.
     */
    private suspend fun <T> request(deviceId: String, code: Int, data: ByteArray, decode: (ByteArray) -> T): Result<T> =
        withContext(dispatcher) {
            val response = deviceClient.get(deviceId, code, data)
            // Logs the command and the reply's code and message for every call, success or
            // failure, but not the payload.
            TGLog.i(TAG, "uuid $deviceId code $code -> ${response.code} ${response.message}")
            if (response.isSuccessful) {
                // A successful reply with no data hands the decoder an empty array, so every to…()
                // decoder used here must accept zero bytes.
                Result.Success(decode(response.data ?: ByteArray(0)))
            } else {
                response.toResultFailed()
            }
        }

    /**
     * The command codes are public, unlike TAG.
     */
    companion object {
        private const val TAG = "DefaultDeviceInfoInstructDataSource"

        const val TCI_CMD_GET_BATTERY_STATUS = 1062
        const val TCI_CMD_GET_SIGNAL_LEVEL = 1064
        const val IOTYPE_USER_IPCAM_DEVINFO_REQ = 0x0330
    }
}
