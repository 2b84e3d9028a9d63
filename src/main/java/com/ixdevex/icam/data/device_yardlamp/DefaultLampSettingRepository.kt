/*
 * Yard lamp settings: the detector lives on the device; the timed tasks are sent to the device and
 * kept on the phone too, so the list reads back from the phone when the device does not answer.
 */
package com.ixdevex.icam.data.device_yardlamp

import com.ixdevex.icam.data.device_yardlamp.model.LampDetectorSetting
import com.ixdevex.icam.data.device_yardlamp.model.LampResponse
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.data.device_yardlamp.source.local.DefaultLampSettingLocalLocalDataSource
import com.ixdevex.icam.data.device_yardlamp.source.remote.DefaultLampSettingRemoteDataSource
import javax.inject.Inject

class DefaultLampSettingRepository @Inject constructor(
    private val localDataSource: DefaultLampSettingLocalLocalDataSource,
    private val remoteDataSource: DefaultLampSettingRemoteDataSource,
) : LampSettingRepository {

    override suspend fun getLampDetectorSetting(uuid: String): LampResponse<LampDetectorSetting> =
        remoteDataSource.getLampDetectorSetting(uuid)

    override suspend fun updateLampDetectorStatus(uuid: String, status: Int): LampResponse<Int> =
        remoteDataSource.updateLampDetectorStatus(uuid, status)

    override suspend fun getTimingTasks(uuid: String): LampResponse<List<LampTimingTask>> {
        val response = remoteDataSource.getTimingTasks(uuid)
        if (response.isSuccessful) {
            localDataSource.saveTimingTasks(uuid, response.data)
            return response
        }
        return LampResponse(0, "", localDataSource.getTimingTasks(uuid))
    }

    /** The phone's copy changes only when the device took the list. */
    override suspend fun updateTimingTasks(uuid: String, tasks: List<LampTimingTask>): LampResponse<List<LampTimingTask>> {
        val response = remoteDataSource.updateTimingTasks(uuid, tasks)
        if (response.isSuccessful) {
            localDataSource.saveTimingTasks(uuid, tasks)
        }
        return response
    }
}
