/*
 * Drives the battery work-task list screen: the view model loads tasks from the BatteryWorkMode
 * passed in saved state, turns each view intent into state changes or one-shot UI effects, and
 * writes edits back through the repository. The screen has two modes keyed by isMaintained: normal
 * mode opens task details, while maintenance mode shows checkboxes for bulk selection and
 * deletion. batteryWorkMode is the last configuration the device accepted, and every save builds
 * its request from it.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class BatteryWorkTasksViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: DeviceBatteryWorkRepository,
) : MviViewModel<BatteryWorkTasksViewIntent,
        BatteryWorkTasksUiState,
        BatteryWorkTasksUiEffect>({
    BatteryWorkTasksUiState()
}) {
    // Both arguments are required; a missing key fails with a NullPointerException during
    // construction.
    private val deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    private var batteryWorkMode = savedStateHandle.get<BatteryWorkMode>("arg_battery_work_mode")!!

    // Holds the pending save so that a newer save cancels the older one before it finishes.
    private var updateJob: Job? = null

    init {
        applyWorkMode(batteryWorkMode)
    }

    // Replaces one item in place: with [A, B, C] and position 1, B is removed, passed to update,
    // and reinserted at index 1, giving [A, B', C]; a position outside the list throws.
    private fun updateTaskItem(position: Int, update: (WorkTaskItem) -> WorkTaskItem) {
        val currentState = state
        val taskList = currentState.taskList.toMutableList()
        taskList.add(position, update(taskList.removeAt(position)))

        state = currentState.copy(taskList = taskList)
    }

    private fun updateAllTasks(update: (WorkTaskItem) -> WorkTaskItem) {
        val currentState = state
        val taskList = currentState.taskList.map(update)

        state = currentState.copy(taskList = taskList)
    }

    // Saves taskList to the device; only on success does batteryWorkMode take the new value and
    // the screen leave maintenance mode with all checkboxes hidden and cleared.
    private fun updateTaskList(taskList: List<WorkTaskItem>) {
        val workMode = batteryWorkMode.run {
            copy(taskList = taskList.toBatteryWorkTaskList())
        }

        val currentState = state
        state = currentState.copy(
            isLoading = true
        )

        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            val result =
                repository.setWorkModeConfig(deviceItem.uuid, workMode)

            when (result) {
                is Result.Failed -> {
                    val savedList = batteryWorkMode.taskList.toWorkTaskItemList()
                    state = state.copy(
                        taskList = state.taskList.mapIndexed { index, item ->
                            item.copy(
                                isSwitched = savedList.getOrNull(index)?.isSwitched
                                    ?: item.isSwitched
                            )
                        },
                        isLoading = false,
                    )

                    sendUiEffect(BatteryWorkTasksUiEffect.Toast(result.msg))
                }

                is Result.Success -> {
                    batteryWorkMode = workMode
                    // Starts from the state captured before the request, replacing the list and
                    // the maintenance and loading flags.
                    state = currentState.copy(
                        taskList = taskList,
                        isMaintained = false,
                        isLoading = false,
                    )

                    updateAllTasks {
                        it.copy(isCheckMode = false, isChecked = false)
                    }
                }
            }
        }
    }

    override fun onViewIntent(viewIntent: BatteryWorkTasksViewIntent) {
        if (viewIntent is BatteryWorkTasksViewIntent.TaskItemClick) {
            // In maintenance mode a tap only toggles that item's checkbox; otherwise it opens that
            // task's details.
            if (state.isMaintained) {
                updateTaskItem(viewIntent.position) {
                    it.copy(isChecked = !it.isChecked)
                }
            } else {
                viewIntent.rateLimit {
                    sendUiEffect(
                        BatteryWorkTasksUiEffect.NavTaskDetails(
                            deviceItem = deviceItem,
                            batteryWorkMode = batteryWorkMode,
                            updatePosition = viewIntent.position
                        )
                    )
                }
            }
        } else if (viewIntent == BatteryWorkTasksViewIntent.BottomButtonClick) {
            viewIntent.rateLimit {
                if (state.isMaintained) {
                    // Deleting keeps only the unchecked items and saves them as the new list.
                    val taskList = state.taskList.filter { !it.isChecked }
                    updateTaskList(taskList)
                } else {
                    // Adding is refused once five tasks exist, so four tasks still allow
                    // navigation to a new task.
                    val maxTasks = 5
                    val uiEffect = if (state.taskList.size >= maxTasks) {
                        BatteryWorkTasksUiEffect.Toast(getResStr(R.string.max_time_action_over))
                    } else {
                        BatteryWorkTasksUiEffect.NavTaskDetails(deviceItem, batteryWorkMode)
                    }

                    sendUiEffect(uiEffect)
                }
            }
        } else if (viewIntent is BatteryWorkTasksViewIntent.TaskItemSwitchChanged) {
            val item = state.taskList[viewIntent.position]
            // Ignores a switch event that matches the stored value, so an unchanged switch never
            // starts a save.
            if (item.isSwitched == viewIntent.isSwitched) {
                return
            }

            updateTaskItem(viewIntent.position) {
                it.copy(isSwitched = viewIntent.isSwitched)
            }

            updateTaskList(state.taskList)
        } else if (viewIntent == BatteryWorkTasksViewIntent.TitleLeftButtonClick) {
            // Back leaves maintenance mode first and clears selections; only in normal mode does
            // it finish with the current work mode.
            if (state.isMaintained) {
                state = state.copy(isMaintained = false)

                updateAllTasks {
                    it.copy(isCheckMode = false, isChecked = false)
                }
                return
            }

            sendUiEffect(BatteryWorkTasksUiEffect.Finish(batteryWorkMode))
        } else if (viewIntent == BatteryWorkTasksViewIntent.TitleRightButtonClick) {
            if (state.isMaintained) {
                // Select-all toggle: every item becomes the opposite of what isCheckedAll reports
                // for the current list.
                val isCheckedAll = state.taskList.isCheckedAll()
                updateAllTasks {
                    it.copy(isChecked = !isCheckedAll)
                }
            } else {
                // Maintenance mode is not entered for an empty list; a toast is shown instead.
                if (state.taskList.isEmpty()) {
                    sendUiEffect(BatteryWorkTasksUiEffect.Toast(getResStr(R.string.data_empty)))
                    return
                }

                state = state.copy(isMaintained = true)

                updateAllTasks {
                    it.copy(isCheckMode = true)
                }
            }
        } else if (viewIntent is BatteryWorkTasksViewIntent.DetailsResult) {
            // The details screen returns a whole work mode, which replaces both the local copy and
            // the displayed list.
            batteryWorkMode = viewIntent.batteryWorkMode
            applyWorkMode(batteryWorkMode)
        } else if (viewIntent == BatteryWorkTasksViewIntent.OnBackground) {
            sendUiEffect(BatteryWorkTasksUiEffect.Finish(batteryWorkMode))
        }
    }

    // Converts the stored tasks to UI items, leaving the loading and maintenance flags untouched.
    private fun applyWorkMode(workMode: BatteryWorkMode) {
        val taskList = workMode.taskList.toWorkTaskItemList()
        state = state.copy(taskList = taskList)
    }

}
