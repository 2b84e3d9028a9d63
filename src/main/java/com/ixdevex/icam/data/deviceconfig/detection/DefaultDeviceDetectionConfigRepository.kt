/*
 * Maps the detection, screen attribute and PIR settings between the callers' models and the device
 * forms, and leaves device traffic to the instruct data source. Failed results pass through.
 */
package com.ixdevex.icam.data.deviceconfig.detection

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.toExternal
import com.ixdevex.icam.data.deviceconfig.detection.model.toInstruct
import com.ixdevex.icam.data.deviceconfig.detection.source.DeviceDetectionConfigInstructDataSource
import javax.inject.Inject

/**
 * Only the detection and PIR settings are converted between forms. The screen attribute setting
 * passes through in both directions unchanged.
 */
class DefaultDeviceDetectionConfigRepository @Inject constructor(
    private val dataSource: DeviceDetectionConfigInstructDataSource,
) : DeviceDetectionConfigRepository {

    /**
     * Failed results are returned as they are. On success, humanoidDetectOpened is taken from bit
     * 0 of status, and the full mask is kept; for example, status 5 gives opened true and status
     * 5.
     */
    override suspend fun getDetectionConfig(deviceId: String): Result<DetectionConfig> =
        when (val result = dataSource.getDetectionConfig(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data.toExternal())
        }

    /**
     * toInstruct flips only bit 0 and keeps the other bits of status. For example, status 5 with
     * opened false sends 4. A DetectionConfig built without a status carries only the humanoid
     * bit, so writing it clears the device's other bits.
     */
    override suspend fun setDetectionConfig(deviceId: String, config: DetectionConfig): Result<*> =
        dataSource.setDetectionConfig(deviceId, config.toInstruct())

    /**
     * Passed through with no mapping.
     */
    override suspend fun getScreenAttrConfig(deviceId: String): Result<ScreenAttrConfig> =
        dataSource.getScreenAttrConfig(deviceId)

    /**
     * Passed through with no mapping.
     */
    override suspend fun setScreenAttrConfig(deviceId: String, config: ScreenAttrConfig): Result<*> =
        dataSource.setScreenAttrConfig(deviceId, config)

    /**
     * Failed results pass through. On success, the device's sensitivity int is mapped to a
     * PirSensitivity.
     */
    override suspend fun getPirConfig(deviceId: String): Result<PirConfig> =
        when (val result = dataSource.getPirConfig(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data.toExternal())
        }

    /**
     * Sends the sensitivity's value as the device int.
     */
    override suspend fun setPirConfig(deviceId: String, config: PirConfig): Result<*> =
        dataSource.setPirConfig(deviceId, config.toInstruct())
}
