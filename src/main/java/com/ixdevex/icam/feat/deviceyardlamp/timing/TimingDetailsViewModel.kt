/*
 * Edits one yard-lamp timing task inside a device's task list and saves the whole list back
 * through the repository. OnInitialize copies the incoming tasks; if the index points at an
 * existing entry, that entry is taken out of the list and held in UI state for editing. Other
 * intents toggle the time and week pickers or rewrite the task in state. The right-click intent
 * checks the edited task against the other tasks, puts it back at its old index or appends it, and
 * uploads the full list; success finishes the screen, failure shows the response message.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.limiter
import com.ixdevex.icam.core.mvi.MviViewModel
import com.ixdevex.icam.core.widget.picker.WeekPickerItem
import com.ixdevex.icam.data.device_yardlamp.LampSettingRepository
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.data.device_yardlamp.model.overlapIn
import com.ixdevex.icam.feat.deviceyardlamp.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.filterIsInstance

@HiltViewModel
class TimingDetailsViewModel @Inject constructor(
    private val lampSettingRepository: LampSettingRepository
) : MviViewModel<TimingDetailsViewIntent, TimingDetailsUiState, TimingDetailsUiEffect>(
    TimingDetailsUiState()
) {
    private var uuid: String = ""
    /**
     * While editing, this holds every task except the one being edited, so overlap checks compare
     * only against the others.
     */
    private var timingTasks: MutableList<LampTimingTask> = mutableListOf()
    /**
     * -1, or any index outside the list, means a new task is being created.
     */
    private var targetIndex: Int = -1

    private fun fillWeekPicker(lampTimingTask: LampTimingTask) {
        val list = mutableListOf(
            getResStr(R.string.every_monday),
            getResStr(R.string.every_tuesday),
            getResStr(R.string.every_wednesday),
            getResStr(R.string.every_thursday),
            getResStr(R.string.every_friday),
            getResStr(R.string.every_saturday),
            getResStr(R.string.every_sunday)
        ).map {
            WeekPickerItem(
                name = it
            )
        }
        // Each stored week marks the first label that contains it; a week that matches no label is
        // ignored.
        if (lampTimingTask.weeks.isNotEmpty()) {
            lampTimingTask.weeks.forEach { week ->
                list.find { it.name.contains(week) }?.isChecked = true
            }
        }
        setState {
            copy(weekList = list)
        }
    }

    /**
     * Returns false and posts a toast when the task overlaps any task in timingTasks; otherwise
     * returns true.
     */
    private fun checkOverlap(lampTimingTask: LampTimingTask): Boolean {
        if (overlapIn(timingTasks, lampTimingTask)) {
            setEffect(TimingDetailsUiEffect.Toast(getResStr(R.string.timing_task_repetition)))
            return false
        }
        return true
    }

    private suspend fun save() {
        // The check must run before addTask, because afterwards the list would also contain the
        // task itself.
        val task = state.timingTask
        if (!checkOverlap(task)) return
        addTask(task)
        setState {
            copy(loading = true)
        }
        val response = lampSettingRepository.updateTimingTasks(
            uuid,
            timingTasks
        )
        setState {
            copy(loading = false)
        }
        if (response.isSuccessful()) {
            setEffect(TimingDetailsUiEffect.Finish)
        } else {
            timingTasks.remove(task)
            setEffect(
                TimingDetailsUiEffect.Toast(response.msg)
            )
        }
    }

    private fun addTask(lampTimingTask: LampTimingTask) {
        // Reinserting at the original index keeps list order; for example, index 2 of 5 was
        // removed at init, leaving 4, and add(2, task) restores it to position 2.
        if (isEditing()) {
            timingTasks.add(targetIndex, lampTimingTask)
        } else {
            timingTasks.add(lampTimingTask)
        }

    }

    /**
     * This is measured against the current size, which shrinks by one after init removes the
     * edited task. Editing the last of 5 (index 4) leaves size 4, so this returns false and
     * addTask appends, which lands it in the same last position.
     */
    private fun isEditing(): Boolean = targetIndex > -1 && targetIndex < timingTasks.size

    override fun onCollectViewIntent() {
        viewIntent.run {
            filterIsInstance<TimingDetailsViewIntent.OnInitialize>().launchIn(viewModelScope) {
                uuid = it.uuid
                targetIndex = it.targetIndex
                // Clearing first keeps a repeated OnInitialize from piling up duplicate tasks.
                timingTasks.run {
                    clear()
                    addAll(it.tasks)
                }
                // This must be checked before removeAt, while the target is still in the list.
                if (isEditing()) {
                    setState {
                        copy(
                            timingTask = timingTasks.removeAt(it.targetIndex),
                        )
                    }
                }
                // Fills the picker from whichever task state holds: the removed one when editing,
                // or the default otherwise.
                fillWeekPicker(state.timingTask)

            }
            filterIsInstance<TimingDetailsViewIntent.OnTimingType>().launchIn(viewModelScope) {
                setState {
                    copy(timingTask = state.timingTask.syncByLightUp(it.isUp()))
                }
            }
            viewIntent.filterIsObject(
                TimingDetailsViewIntent.OnTimingTimeClick
            ).limiter().launchIn(viewModelScope) {
                setState {
                    copy(showTimePicker = true)
                }
            }
            filterIsObject(
                TimingDetailsViewIntent.OnTimerPickerDismiss
            ).launchIn(viewModelScope) {
                setState {
                    copy(showTimePicker = false)
                }
            }
            filterIsInstance<TimingDetailsViewIntent.OnTimerConfirm>().launchIn(viewModelScope) {
                // Hour and minute are joined with a colon using their string forms; no padding is
                // added here.
                val formatTime = "%s:%s".format(it.hour, it.minute)
                setState {
                    copy(
                        timingTask = state.timingTask.copy(
                            formTime = state.timingTask.formTime.syncByFormatTime(formatTime)
                        )
                    )
                }
            }
            filterIsObject(
                TimingDetailsViewIntent.OnSelectWeekClick
            ).limiter().launchIn(viewModelScope) {
                setState {
                    copy(showWeekPicker = true)
                }
            }
            filterIsObject(
                TimingDetailsViewIntent.OnWeekPickerDismiss
            ).launchIn(viewModelScope) {
                setState {
                    copy(showWeekPicker = false)
                }
            }
            filterIsInstance<TimingDetailsViewIntent.OnWeekPickerConfirm>().launchIn(viewModelScope) {
                // Drops the first two characters of each checked label and stores only the
                // remainder, which fillWeekPicker later matches back with contains.
                val weeks = it.checkedWeeks.map { weekPickerItem ->
                    weekPickerItem.name.removeRange(0..1)
                }
                setState {
                    copy(
                        weekList = it.weekList,
                        timingTask = state.timingTask.syncByWeeks(
                            weeks
                        )
                    )
                }
            }
            filterIsObject(
                TimingDetailsViewIntent.OnRightClick
            ).limiter().launchIn(viewModelScope) {
                // Runs in this intent's coroutine, so the upload suspends only this collector.
                save()
            }
        }
    }
}
