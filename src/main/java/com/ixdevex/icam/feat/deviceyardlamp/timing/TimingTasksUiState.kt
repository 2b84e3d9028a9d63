/*
 * State of the yard-lamp timing list: the rows, edit mode (rows checkable, bottom button deletes),
 * whether the empty hint may show and loading. The title icons and the bottom button follow from
 * these.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.feat.deviceyardlamp.R

/** One row: a task and its check-mode flags. */
data class TaskItem(
    val task: LampTimingTask,
    val isCheckMode: Boolean = false,
    val isChecked: Boolean = false,
)

data class TimingTasksUiState(
    val tasksList: List<TaskItem> = emptyList(),
    val isMaintained: Boolean = false,
    val showEmptyHint: Boolean = false,
    val loadingState: Boolean = false,
) {
    private val isCheckedAll: Boolean
        get() = tasksList.isNotEmpty() && tasksList.all { it.isChecked }

    val titleBarLeftIconRes: Int
        get() = if (isMaintained) R.drawable.ic_brirolin_global_icon_close_lockbell else R.drawable.ic_back_arrow

    val titleBarRightIconRes: Int
        get() = when {
            !isMaintained -> R.drawable.ic_brirolin_global_icon_delete
            isCheckedAll -> R.drawable.ic_brirolin_global_icon_radio_btn_yes
            else -> R.drawable.ic_brirolin_global_common_unselected
        }

    val submitTextRes: Int
        get() = if (isMaintained) R.string.message_delete_selected else R.string.add

    /** Deleting needs at least one checked row; adding is always offered. */
    val submitEnabled: Boolean
        get() = !isMaintained || tasksList.any { it.isChecked }

    val submitBackgroundRes: Int
        get() = if (isMaintained) R.drawable.global_rounded_btn_red_background else R.drawable.global_rounded_btn_background
}
