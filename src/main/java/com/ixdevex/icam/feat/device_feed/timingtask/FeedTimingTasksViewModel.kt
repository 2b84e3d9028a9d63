/*
 * Drives a screen of a device's timed feeding tasks. It loads the tasks from the repository on
 * creation, then turns view intents into new state and one-off UI effects. The isMaintained flag
 * switches between two modes. In normal mode, clicks open task details or add a task. In
 * maintenance mode, items can be checked and the bottom button saves the list without the checked
 * ones. Every write goes through saveTaskList, which sends the whole list and keeps it as local state
 * only on success.
 */
package com.ixdevex.icam.feat.device_feed.timingtask

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.R
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class FeedTimingTasksViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: FeedRepository
) : MviViewModel<
        FeedTimingTasksViewIntent,
        FeedTimingTasksUiState,
        FeedTimingTasksUiEffect>({ FeedTimingTasksUiState() }) {

    // Both arguments must be in the saved state under these keys; if either is absent,
    // construction throws.
    private val deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    private val feedConfig = savedStateHandle.get<FeedConfig>("arg_feed_config")!!

    // Keeps the latest save so that a new save cancels one still running, leaving only the newest
    // request to apply its result.
    private var updateJob: Job? = null

    init {
        fetchTaskList()
    }

    override fun onViewIntent(viewIntent: FeedTimingTasksViewIntent) {
        when (viewIntent) {
            is FeedTimingTasksViewIntent.TaskItemClick -> {
                if (state.isMaintained) {
                    // In maintenance mode a click toggles the item's check mark instead of
                    // navigating.
                    updateTaskAt(viewIntent.position) {
                        copy(isChecked = !isChecked)
                    }
                } else {
                    viewIntent.rateLimit {
                        val action = FeedTimingTasksUiEffect.NavTaskDetails(
                            deviceItem = deviceItem,
                            feedConfig = feedConfig,
                            tasks = state.tasks,
                            updatePosition = viewIntent.position
                        )
                        sendUiEffect(action)
                    }
                }
            }

            FeedTimingTasksViewIntent.BottomButtonClick -> {
                viewIntent.rateLimit {
                    if (state.isMaintained) {
                        // Deleting saves the unchecked remainder; for example, five tasks with two
                        // checked sends a list of three.
                        saveTaskList(list = state.tasks.filter { !it.isChecked })
                    } else {
                        // Adding is refused once the count reaches feedConfig.maxTimingTask; with
                        // a limit of 8 and 8 tasks, only the toast is shown.
                        if (state.tasks.size >= feedConfig.maxTimingTask) {
                            val action = FeedTimingTasksUiEffect.Toast(
                                getResStr(R.string.max_time_action_over)
                            )
                            sendUiEffect(action)
                        } else {
                            val action = FeedTimingTasksUiEffect.NavTaskDetails(
                                deviceItem = deviceItem,
                                feedConfig = feedConfig,
                                tasks = state.tasks
                            )
                            sendUiEffect(action)
                        }
                    }
                }
            }

            is FeedTimingTasksViewIntent.TaskItemSwitchChanged -> {
                // An event that matches the current switch value returns early, so it triggers no
                // save.
                if (state.tasks[viewIntent.position].isSwitched == viewIntent.isSwitched) return
                val savedTasks = state.tasks
                updateTaskAt(viewIntent.position) {
                    copy(isSwitched = viewIntent.isSwitched)
                }
                // The toggle is applied locally first, then the entire list, not just this item,
                // is written; a failed write puts the previous list back, so the switch turns back.
                saveTaskList(list = state.tasks, failedTasks = savedTasks)
            }

            FeedTimingTasksViewIntent.TitleLeftButtonClick -> {
                if (state.isMaintained) {
                    state = state.copy(isMaintained = false)
                    // Leaving maintenance clears the edit and check flags on every item.
                    transformTasks { copy(isEditable = false, isChecked = false) }
                } else {
                    sendUiEffect(FeedTimingTasksUiEffect.Finish)
                }
            }

            FeedTimingTasksViewIntent.TitleRightButtonClick -> {
                if (state.isMaintained) {
                    // Sets every item's isChecked to the negation of isCheckedAll over the current
                    // list, so one button serves both select and deselect.
                    transformTasks { copy(isChecked = !isCheckedAll(state.tasks)) }
                } else if (state.tasks.isEmpty()) {
                    sendUiEffect(
                        FeedTimingTasksUiEffect.Toast(
                            getResStr(R.string.data_empty)
                        )
                    )
                } else {
                    // Maintenance can only be entered with at least one task; an empty list shows
                    // a toast instead.
                    state = state.copy(isMaintained = true)
                    transformTasks { copy(isEditable = true) }
                }
            }

            is FeedTimingTasksViewIntent.DetailsResult -> {
                // The details screen hands back a full list, which replaces the local one without
                // a save from here.
                state = state.copy(tasks = viewIntent.newList.toMutableList())
            }
        }
    }

    private fun transformTasks(
        block: FeedTimingTaskItem.() -> FeedTimingTaskItem
    ) {
        // Builds a fresh list rather than mutating the old one, so each update assigns a new tasks
        // instance.
        state = state.copy(tasks = state.tasks.mapTo(mutableListOf()) { it.block() })
    }

    private fun updateTaskAt(
        index: Int,
        block: FeedTimingTaskItem.() -> FeedTimingTaskItem
    ) {
        val tempList = state.tasks.toMutableList()
        // Removing and re-inserting at the same index replaces the item in place; an out-of-range
        // position throws.
        tempList.add(index, tempList.removeAt(index).block())
        state = state.copy(tasks = tempList)
    }

    private fun saveTaskList(list: List<FeedTimingTaskItem>, failedTasks: MutableList<FeedTimingTaskItem>? = null) {
        state = state.copy(isLoading = true)
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            when (val result = repository.updateTimingTasks(
                uuid = deviceItem.uuid,
                list = list.toTaskList()
            )) {
                is Result.Success -> {
                    // On success the saved list becomes the state and maintenance ends, so deleted
                    // items vanish and all flags reset.
                    state = state.copy(
                        isLoading = false,
                        tasks = list.toMutableList(),
                        isMaintained = false
                    )
                    transformTasks { copy(isEditable = false, isChecked = false) }
                }

                is Result.Failed -> {
                    // On failure the previous tasks stay or come back and the repository's message
                    // is shown.
                    state = state.copy(isLoading = false, tasks = failedTasks ?: state.tasks)
                    sendUiEffect(FeedTimingTasksUiEffect.Toast(result.msg))
                }
            }
        }
    }

    private fun fetchTaskList() {
        state = state.copy(isLoading = true)
        viewModelScope.launch {
            when (val result = repository.getTimingTasks(deviceItem.uuid)) {
                is Result.Success -> {
                    state = state.copy(
                        isLoading = false,
                        isInitialized = true,
                        tasks = result.data.toTaskItemList().toMutableList()
                    )
                }

                is Result.Failed -> {
                    sendUiEffect(
                        FeedTimingTasksUiEffect.Toast(
                            getResStr(R.string.read_set_fail)
                        )
                    )
                    // isInitialized is set on failure too, so the screen stops waiting even when
                    // loading fails.
                    state = state.copy(isLoading = false, isInitialized = true)
                }
            }
        }
    }
}
