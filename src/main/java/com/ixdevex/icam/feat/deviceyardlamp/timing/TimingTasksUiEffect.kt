/*
 * One-shot effects of the yard-lamp timing list: open the editor (targetIndex -1 adds a task),
 * close, or a toast.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask

sealed class TimingTasksUiEffect {
    data class NavTimingDetail(val tasks: List<LampTimingTask>, val targetIndex: Int) : TimingTasksUiEffect()
    object Finish : TimingTasksUiEffect()
    data class Toast(val msg: String) : TimingTasksUiEffect()
}
