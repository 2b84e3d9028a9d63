/*
 * Keeps each yard lamp's timed tasks on the phone (MMKV, one JSON list per uuid).
 */
package com.ixdevex.icam.data.device_yardlamp.source.local

import com.ixdevex.icam.core.common.mmkv.MMKVWrapper
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.data.device_yardlamp.model.toJsonText
import com.ixdevex.icam.data.device_yardlamp.model.toLampTimingTasks
import javax.inject.Inject

/**
 * Holds no state of its own. Every list lives in the MMKV store, under the key prefix plus the
 * uuid, so uuid "abc" uses key "timing_tasks_abc".
 */
class DefaultLampSettingLocalLocalDataSource @Inject constructor() {

    /**
     * A stored value that does not parse as a JSON array reads as an empty list.
     */
    fun getTimingTasks(uuid: String): List<LampTimingTask> =
        MMKVWrapper.getValue(KEY_PREFIX + uuid, "", STORE).toLampTimingTasks()

    fun saveTimingTasks(uuid: String, tasks: List<LampTimingTask>) {
        // Overwrites the whole list for this uuid. There is no merge with what was stored before.
        MMKVWrapper.setValue(KEY_PREFIX + uuid, tasks.toJsonText(), STORE)
    }

    companion object {
        private const val STORE = "yard_lamp_setting"
        private const val KEY_PREFIX = "timing_tasks_"
    }
}
