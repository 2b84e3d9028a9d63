/*
 * Drives the yard-lamp timing list. Each resume reloads the device's tasks. A row tap opens the
 * editor, or in edit mode checks the row; the right title button enters edit mode and then checks
 * or unchecks all; the bottom button adds a task, or in edit mode saves the list without the
 * checked rows. The left title button leaves edit mode or closes.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.limiter
import com.ixdevex.icam.core.mvi.MviViewModel
import com.ixdevex.icam.data.device_yardlamp.LampSettingRepository
import com.ixdevex.icam.feat.deviceyardlamp.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Hilt creates this view model through the map entry in TimingTasksViewModel_HiltModules, passing
 * in the repository.
 */
@HiltViewModel
class TimingTasksViewModel @Inject constructor(
    private val lampSettingRepository: LampSettingRepository
) : MviViewModel<TimingTasksViewIntent, TimingTasksUiState, TimingTasksUiEffect>(TimingTasksUiState()) {

    companion object {
        /** The most tasks one lamp keeps. */
        const val MAX_TASKS = 10
    }

    /**
     * Device id taken from the last OnResume. It is empty until the first resume, and both load
     * and deleteChecked send it to the repository.
     */
    private var uuid = ""

    override fun onCollectViewIntent() {
        viewIntent.run {
            filterIsInstance<TimingTasksViewIntent.OnResume>().launchIn(viewModelScope) {
                // Stored before load runs, because load reads this field rather than taking the id
                // as an argument.
                uuid = it.uuid
                load()
            }
            filterIsInstance<TimingTasksViewIntent.OnItemClick>().launchIn(viewModelScope) { intent ->
                val item = state.tasksList.getOrNull(intent.position) ?: return@launchIn
                if (state.isMaintained) {
                    setState {
                        copy(tasksList = tasksList.mapIndexed { index, row ->
                            if (index == intent.position) row.copy(isChecked = !item.isChecked) else row
                        })
                    }
                } else {
                    // Passes the whole task list plus the tapped index to the editor.
                    setEffect(TimingTasksUiEffect.NavTimingDetail(state.tasksList.map { it.task }, intent.position))
                }
            }
            filterIsObject(TimingTasksViewIntent.OnTitleBarLeftClick).launchIn(viewModelScope) {
                // In edit mode the left button only leaves edit mode, clearing the checks;
                // otherwise it closes the screen.
                if (state.isMaintained) {
                    setMaintained(false)
                } else {
                    setEffect(TimingTasksUiEffect.Finish)
                }
            }
            filterIsObject(TimingTasksViewIntent.OnTitleBarRightClick).launchIn(viewModelScope) {
                when {
                    state.isMaintained -> {
                        // Checks every row if any row is unchecked, otherwise unchecks them all.
                        // For example, 2 of 3 checked becomes all 3 checked, and 3 of 3 becomes
                        // none.
                        val checkAll = !state.tasksList.all { it.isChecked }
                        setState { copy(tasksList = tasksList.map { row -> row.copy(isChecked = checkAll) }) }
                    }
                    // Edit mode is not entered on an empty list; a toast reports there is no data
                    // instead.
                    state.tasksList.isEmpty() -> setEffect(TimingTasksUiEffect.Toast(getResStr(R.string.data_empty)))
                    else -> setMaintained(true)
                }
            }
            filterIsObject(TimingTasksViewIntent.OnBottomBtnClicked).limiter().launchIn(viewModelScope) {
                if (state.isMaintained) {
                    deleteChecked()
                } else if (state.tasksList.size >= MAX_TASKS) {
                    setEffect(TimingTasksUiEffect.Toast(getResStr(R.string.max_time_action_over)))
                } else {
                    // An index of -1 tells the editor to add a new task.
                    setEffect(TimingTasksUiEffect.NavTimingDetail(state.tasksList.map { it.task }, -1))
                }
            }
        }
    }

    /**
     * Entering or leaving edit mode shows or hides every row's check mark and clears all checks,
     * so no selection carries over.
     */
    private fun setMaintained(maintained: Boolean) {
        setState {
            copy(
                isMaintained = maintained,
                tasksList = tasksList.map { it.copy(isCheckMode = maintained, isChecked = false) }
            )
        }
    }

    /**
     * Reloads the device's tasks. A null data list becomes empty. showEmptyHint is set once any
     * load ends, whether it succeeded or failed.
     */
    private suspend fun load() {
        setState { copy(loadingState = true) }
        val response = lampSettingRepository.getTimingTasks(uuid)
        if (response.isSuccessful) {
            // New rows keep the current edit mode but start unchecked, so earlier checks are
            // dropped on reload.
            val maintained = state.isMaintained
            setState {
                copy(
                    loadingState = false,
                    showEmptyHint = true,
                    tasksList = response.data.orEmpty().map { TaskItem(it, isCheckMode = maintained) }
                )
            }
        } else {
            setState { copy(loadingState = false, showEmptyHint = true) }
            setEffect(TimingTasksUiEffect.Toast(response.msg))
        }
    }

    private suspend fun deleteChecked() {
        // The unchecked rows become the device's whole new list. For example, rows A, B and C with
        // B checked send [A, C], and with every row checked an empty list is sent.
        val remaining = state.tasksList.filter { !it.isChecked }
        setState { copy(loadingState = true) }
        val response = lampSettingRepository.updateTimingTasks(uuid, remaining.map { it.task })
        // Rows change locally and edit mode ends only after the repository reports success. On
        // failure the rows and their checks stay and the message is shown.
        if (response.isSuccessful) {
            setState {
                copy(
                    loadingState = false,
                    isMaintained = false,
                    tasksList = remaining.map { it.copy(isCheckMode = false, isChecked = false) }
                )
            }
        } else {
            setState { copy(loadingState = false) }
            setEffect(TimingTasksUiEffect.Toast(response.msg))
        }
    }
}
