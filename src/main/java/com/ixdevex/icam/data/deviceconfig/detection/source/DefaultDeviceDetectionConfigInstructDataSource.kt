/*
 * Reads and writes a device's detection, PIR and screen attribute settings by sending numbered
 * commands through the injected DeviceClient. Each getter sends a get with its command code. On
 * success it casts the reply payload to a byte array and decodes it with the matching model
 * extension; a failed reply goes through toResultFailed. Each setter encodes its config with
 * toByteArray, posts it under the paired set code, and passes the response to toResult. The class
 * keeps no state between calls apart from the client.
 */
package com.ixdevex.icam.data.deviceconfig.detection.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.toResult
import com.ixdevex.icam.data.common.result.toResultFailed
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructDetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructPirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.toByteArray
import com.ixdevex.icam.data.deviceconfig.detection.model.toInstructDetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.toInstructPirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.toInstructScreenAttrConfig
import javax.inject.Inject

class DefaultDeviceDetectionConfigInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) : DeviceDetectionConfigInstructDataSource {
    /**
     * The success path expects the reply data to be a ByteArray, and the cast throws instead of
     * returning a failed Result if it is not.
     */
    override suspend fun getDetectionConfig(deviceId: String): Result<InstructDetectionConfig> =
        deviceClient.get(uuid = deviceId, code = TCI_CMD_GET_AI)
            .run {
                if (isSuccessful) {
                    Result.Success((data as ByteArray).toInstructDetectionConfig())
                } else {
                    toResultFailed()
                }
            }

    override suspend fun getPirConfig(deviceId: String): Result<InstructPirConfig> =
        deviceClient.get(uuid = deviceId, code = TCI_CMD_GET_PIR)
            .run {
                if (isSuccessful) {
                    Result.Success((data as ByteArray).toInstructPirConfig())
                } else {
                    toResultFailed()
                }
            }

    /**
     * This is the only request that sends params, a single zero byte along with the get command.
     */
    override suspend fun getScreenAttrConfig(deviceId: String): Result<ScreenAttrConfig> =
        deviceClient.get(uuid = deviceId, code = TCI_CMD_GET_APP_LCD_PIR, data = byteArrayOf(0))
            .run {
                if (isSuccessful) {
                    // Decoding reads four bytes, so a longer reply still decodes and a shorter one
                    // throws.
                    Result.Success((data as ByteArray).toInstructScreenAttrConfig())
                } else {
                    toResultFailed()
                }
            }

    /**
     * Setters return Result<*> because they decode no reply payload, and the post response is
     * handed straight to toResult.
     */
    override suspend fun setDetectionConfig(deviceId: String, config: InstructDetectionConfig): Result<*> =
        deviceClient.post(
            uuid = deviceId,
            code = TCI_CMD_SET_AI,
            data = config.toByteArray()
        ).toResult()

    override suspend fun setPirConfig(deviceId: String, config: InstructPirConfig): Result<*> =
        deviceClient.post(
            uuid = deviceId,
            code = TCI_CMD_SET_PIR,
            data = config.toByteArray()
        ).toResult()

    /**
     * Posts the eight-byte little-endian encoding with alarm first, followed by four zero bytes.
     */
    override suspend fun setScreenAttrConfig(deviceId: String, config: ScreenAttrConfig): Result<*> =
        deviceClient.post(
            uuid = deviceId,
            code = TCI_CMD_SET_APP_LCD_PIR,
            data = config.toByteArray()
        ).toResult()

    /**
     * The command codes come in set and get pairs, and each get code is two above its set code.
     */
    companion object {
        const val TCI_CMD_SET_AI = 0x32C
        const val TCI_CMD_GET_AI = 0x32E

        const val TCI_CMD_SET_PIR = 0x446
        const val TCI_CMD_GET_PIR = 0x448

        const val TCI_CMD_SET_APP_LCD_PIR = 0x9008
        const val TCI_CMD_GET_APP_LCD_PIR = 0x900A
    }
}
