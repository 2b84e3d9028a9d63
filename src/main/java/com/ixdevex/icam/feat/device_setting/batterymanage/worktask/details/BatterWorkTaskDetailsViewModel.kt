/*
 * Edits one task in a battery work mode's schedule and saves the whole mode to the device. Init
 * reads the device, the mode and an optional task position from saved state. It then picks the
 * existing task or appends a new one, and seeds the UI state with that task's times and days. The
 * view intents open and close the time picker, store picked times and toggle days. The title
 * button validates the input, writes the edited task back into the list in place, checks it for
 * overlap with the other tasks, then calls the repository in viewModelScope and reports the result
 * as a Toast or Finish effect. currentTask must always be the same instance that sits in
 * batteryWorkMode.taskList.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.model.device.TimeRange
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.common.model.device.toByteMask
import com.ixdevex.icam.data.common.model.device.toDayOfWeekList
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkTask
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekItem
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.toDayOfWeekCheckedList
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.toDayOfWeekItemList
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.experimental.and

@HiltViewModel
class BatterWorkTaskDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceBatteryWorkRepository: DeviceBatteryWorkRepository
) : MviViewModel<BatterWorkTaskDetailsViewIntent, BatterWorkTaskDetailsUiState, BatterWorkTaskDetailsUiEffect>(
    { BatterWorkTaskDetailsUiState() }
) {

    // Both arguments are required: the !! here and below throws at construction if the screen is
    // opened without them.
    private val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    private var batteryWorkMode: BatteryWorkMode =
        savedStateHandle.get<BatteryWorkMode>("arg_battery_work_mode")!!
    // An absent or out-of-range position makes init create and append a new task instead of
    // editing one.
    private val updatePosition: Int? = savedStateHandle.get<Int>("arg_update_position")
    // Must stay the very instance held in batteryWorkMode.taskList, because hasConflictingTask
    // skips it by reference (!==) and the save path replaces both together.
    private var currentTask: BatteryWorkTask

    // Latest save request. It is cancelled before a new one starts, so an older result cannot
    // clear loading or finish the screen after a newer save.
    private var job: Job? = null

    init {
        // Edit the task at the given position, or append a new task repeating every day
        currentTask = updatePosition
            ?.takeIf { it in batteryWorkMode.taskList.indices }
            ?.let { batteryWorkMode.taskList[it] }
            ?: BatteryWorkTask(TimeRange.ZERO, 0x7F.toByte().toDayOfWeekList(), true).also {
                // Appending up front puts the new task in the list that will be saved and lets the
                // identity check recognise it as the task being edited.
                batteryWorkMode =
                    batteryWorkMode.copy(taskList = batteryWorkMode.taskList + it)
            }
        setState(
            state.copy(
                fromTime = currentTask.timeRange.from,
                toTime = currentTask.timeRange.to,
                dayOfWeekList = currentTask.repeat.toDayOfWeekItemList()
            )
        )
    }

    private fun updateBatteryWorkMode(mode: BatteryWorkMode) {
        // Runs against batteryWorkMode, which the caller has already rewritten with the edited
        // task, so the check sees the new times and days.
        if (hasConflictingTask()) {
            // 执行时段重复
            sendUiEffect(
                BatterWorkTaskDetailsUiEffect.Toast(
                    getResStr(R.string.timing_task_repetition)
                )
            )
            return
        }
        setState(state.copy(isLoading = true))
        job?.cancel()
        job = viewModelScope.launch {
            val result =
                deviceBatteryWorkRepository.setWorkModeConfig(
                    deviceItem.uuid,
                    mode
                )
            // Loading is cleared before branching, so both outcomes hide the progress state.
            setState(state.copy(isLoading = false))
            when (result) {
                is Result.Failed -> {
                    // batteryWorkMode keeps the edit after a failure, so pressing the button again
                    // re-sends the same list.
                    sendUiEffect(BatterWorkTaskDetailsUiEffect.Toast(result.msg))
                }

                is Result.Success -> {
                    // Finish carries the saved mode back to whoever opened the screen.
                    sendUiEffect(BatterWorkTaskDetailsUiEffect.Finish(mode))
                }
            }
        }
    }

    private fun hasConflictingTask(): Boolean {
        val f = currentTask.timeRange.from
        val t = currentTask.timeRange.to
        val dw = currentTask.repeat.toByteMask()
        for (task in batteryWorkMode.taskList) {
            if (task !== currentTask) {
                val f1 = task.timeRange.from
                val t1 = task.timeRange.to
                val fromInRange = f1.getMillisecond() <= f.getMillisecond() && f.getMillisecond() <= t1.getMillisecond()
                val toInRange = f1.getMillisecond() <= t.getMillisecond() && t.getMillisecond() <= t1.getMillisecond()
                val containsOther = f.getMillisecond() <= f1.getMillisecond() && t1.getMillisecond() <= t.getMillisecond()
                if (!fromInRange && !toInRange && !containsOther) continue

                // Overlapping times only conflict when the repeated days overlap too
                val dw1 = task.repeat.toByteMask()
                // A task is skipped here only when both masks are non-zero and share no bit. If
                // either mask is zero, the time overlap alone is reported as a conflict.
                if (dw1 > 0 && dw > 0 && (dw1 and dw) <= 0) continue

                return true
            }
        }
        return false
    }

    private fun updateDayOfWeekItem(
        position: Int,
        reducer: DayOfWeekItem.() -> DayOfWeekItem
    ) {
        // Builds a new list with the item at position replaced, so state gets a fresh list
        // instance. A position outside the list throws IndexOutOfBoundsException.
        val list = ArrayList<DayOfWeekItem>().apply {
            addAll(state.dayOfWeekList)
            add(position, removeAt(position).reducer())
        }
        setState(state.copy(dayOfWeekList = list))
    }

    private fun hasCheckedDayOfWeek(): Boolean {
        return state.dayOfWeekList.any { it.isChecked }
    }

    // Requires to to be strictly later than from, at minute precision, with seconds ignored.
    // 08:30–08:31 passes, while 08:30–08:30 and 09:00–08:59 fail, so a range can never cross
    // midnight.
    private fun isValidTimeRange(from: Time, to: Time): Boolean {
        return when {
            to.hour < from.hour -> false
            to.hour > from.hour -> true
            to.minute > from.minute -> true
            else -> false
        }
    }

    override fun onViewIntent(viewIntent: BatterWorkTaskDetailsViewIntent) {
        when (viewIntent) {
            is BatterWorkTaskDetailsViewIntent.TitleRightButtonClick -> {
                // The checks run in order: at least one day is checked, then the time range is
                // valid, then the save runs, which adds the conflict check.
                if (!hasCheckedDayOfWeek()) {
                    // 请选择一周中需要重复的工作日
                    sendUiEffect(
                        BatterWorkTaskDetailsUiEffect.Toast(
                            getResStr(R.string.days_week_repeat_check)
                        )
                    )
                } else if (!isValidTimeRange(state.fromTime, state.toTime)) {
                    // 计划时间段异常
                    sendUiEffect(
                        BatterWorkTaskDetailsUiEffect.Toast(
                            getResStr(R.string.work_mode_plan_time_range_anomaly)
                        )
                    )
                } else {
                    // Rewrites the task at its old index so list order is kept. currentTask is
                    // reassigned to the new copy so the reference check in hasConflictingTask
                    // still matches it.
                    val index = batteryWorkMode.taskList.indexOf(currentTask)
                    val list = batteryWorkMode.taskList.toMutableList()
                    currentTask = list.removeAt(index).copy(
                        timeRange = TimeRange(state.fromTime, state.toTime),
                        repeat = state.dayOfWeekList.toDayOfWeekCheckedList()
                    )
                    list.add(index, currentTask)
                    batteryWorkMode = batteryWorkMode.copy(taskList = list)
                    updateBatteryWorkMode(batteryWorkMode)
                }
            }

            is BatterWorkTaskDetailsViewIntent.FromTimeClick -> {
                // The picker opens on the current value of the field it edits. target decides
                // where the confirmed time is written.
                setState(
                    state.copy(
                        timePickerState = TimePickerUiState(
                            visible = true,
                            target = TimePickerTarget.FROM_TIME,
                            time = state.fromTime
                        )
                    )
                )
            }

            is BatterWorkTaskDetailsViewIntent.ToTimeClick -> {
                setState(
                    state.copy(
                        timePickerState = TimePickerUiState(
                            visible = true,
                            target = TimePickerTarget.TO_TIME,
                            time = state.toTime
                        )
                    )
                )
            }

            is BatterWorkTaskDetailsViewIntent.TimePickerConfirm -> {
                // toInt throws NumberFormatException on non-numeric text. Seconds are always set
                // to zero.
                val time = Time(
                    viewIntent.hour.toInt(), viewIntent.minute.toInt(), 0
                )
                setState(
                    if (state.timePickerState.target === TimePickerTarget.FROM_TIME) {
                        state.copy(
                            fromTime = time,
                            timePickerState = state.timePickerState.copy(visible = false)
                        )
                    } else {
                        state.copy(
                            toTime = time,
                            timePickerState = state.timePickerState.copy(visible = false)
                        )
                    }
                )
            }

            is BatterWorkTaskDetailsViewIntent.TimePickerDisappear -> {
                setState(
                    state.copy(
                        timePickerState = state.timePickerState.copy(
                            visible = false
                        )
                    )
                )
            }

            is BatterWorkTaskDetailsViewIntent.DayOfWeekClick -> {
                // Only the UI list is toggled. The task's repeat days are rebuilt from it when the
                // title button is pressed.
                updateDayOfWeekItem(viewIntent.position) {
                    copy(isChecked = isChecked.not())
                }
            }
        }
    }

}
