/*
 * A yard lamp's motion detector switch and its timed switching tasks.
 */
package com.ixdevex.icam.data.device_yardlamp

import com.ixdevex.icam.data.device_yardlamp.model.LampDetectorSetting
import com.ixdevex.icam.data.device_yardlamp.model.LampResponse
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask

interface LampSettingRepository {

    suspend fun getLampDetectorSetting(uuid: String): LampResponse<LampDetectorSetting>

    /** status 1 turns the detector on, 0 off. */
    suspend fun updateLampDetectorStatus(uuid: String, status: Int): LampResponse<Int>

    suspend fun getTimingTasks(uuid: String): LampResponse<List<LampTimingTask>>

    /** Replaces the lamp's whole task list. */
    suspend fun updateTimingTasks(uuid: String, tasks: List<LampTimingTask>): LampResponse<List<LampTimingTask>>
}
