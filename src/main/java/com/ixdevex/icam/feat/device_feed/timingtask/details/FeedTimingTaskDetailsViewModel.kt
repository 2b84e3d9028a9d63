/*
 * Edits one feeding plan of a device. The screen gets the whole plan list and, to edit, the
 * position of one plan; without a position a new plan is added. Saving sends the whole list to
 * the device and hands it back to the caller when the device accepts it. Two plans at the same
 * time are refused.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.DateItem
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTaskItem
import com.ixdevex.icam.feat.device_feed.timingtask.toTaskList
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class FeedTimingTaskDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val feedRepository: FeedRepository,
) : MviViewModel<FeedTimingTaskDetailsViewIntent, FeedTimingTaskDetailsUiState, FeedTimingTaskDetailsUiEffect>(
    { FeedTimingTaskDetailsUiState() }
) {

    // Both arguments are required: !! throws a NullPointerException while the view model is built
    // if either is missing.
    private val deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!
    private val feedConfig = savedStateHandle.get<FeedConfig>("arg_feed_config")!!
    // The device's whole plan list; without the argument it is empty, so saving can only add a
    // plan.
    private val tasks: List<FeedTimingTaskItem> =
        savedStateHandle.get<ArrayList<FeedTimingTaskItem>>("arg_timing_task_list") ?: emptyList()

    /** The plan being edited, or null when a new plan is added. */
    private val updatePosition: Int? =
        savedStateHandle.get<Int>("arg_update_position")?.takeIf { it in tasks.indices }

    init {
        // A new plan starts from the defaults of FeedTimingTaskItem: 08:00, one portion, no
        // weekdays.
        val task = updatePosition?.let { tasks[it] } ?: FeedTimingTaskItem()
        val names = getResStrList(com.ixdevex.icam.data.common.R.array.weeks)
        // The amount is held to 1..max, and coerceAtLeast(1) keeps that range valid when the
        // config gives 0 or less: 7 with max 5 gives 5, and anything with max 0 gives 1. The
        // weekday name at index i stands for day i + 1, so repeatDays [1, 5] checks the first and
        // fifth rows.
        state = state.copy(
            time = task.time,
            amount = task.amount.coerceIn(1, feedConfig.maxFeedAmount.coerceAtLeast(1)),
            maxFeedAmount = feedConfig.maxFeedAmount,
            repeatList = names.mapIndexed { index, name -> DateItem(name, (index + 1) in task.repeatDays) },
        )
    }

    override fun onViewIntent(viewIntent: FeedTimingTaskDetailsViewIntent) {
        when (viewIntent) {
            FeedTimingTaskDetailsViewIntent.TimeClick -> state = state.copy(isTimePickerShowing = true)
            // The confirm branch below parses hour and minute with toInt, which throws on text
            // that is not a number, and sets seconds to 0.
            FeedTimingTaskDetailsViewIntent.TimePickerDisappear -> state = state.copy(isTimePickerShowing = false)
            is FeedTimingTaskDetailsViewIntent.TimePickerConfirm -> state = state.copy(
                time = Time(viewIntent.hour.toInt(), viewIntent.minute.toInt(), 0),
                isTimePickerShowing = false,
            )

            FeedTimingTaskDetailsViewIntent.FeedAmountClick -> state = state.copy(isFeedAmountPickerShowing = true)
            FeedTimingTaskDetailsViewIntent.FeedAmountPickerDisappear -> state = state.copy(isFeedAmountPickerShowing = false)
            is FeedTimingTaskDetailsViewIntent.FeedAmountPickerAffirm -> state = state.copy(
                amount = viewIntent.amount,
                isFeedAmountPickerShowing = false,
            )

            is FeedTimingTaskDetailsViewIntent.DateItemClick -> {
                val list = state.repeatList.toMutableList()
                // A position outside the list is ignored.
                val item = list.getOrNull(viewIntent.position) ?: return
                // Toggles the day through a copied list and leaves the previous state's list as it
                // was.
                list[viewIntent.position] = DateItem(item.name, !item.isRepeat)
                state = state.copy(repeatList = list)
            }

            FeedTimingTaskDetailsViewIntent.TitleRightButtonClick -> viewIntent.rateLimit { save() }
        }
    }

    private fun save() {
        // A save is still waiting for the device; isLoading is set before the request and cleared
        // after it.
        if (state.isLoading) return
        val old = updatePosition?.let { tasks[it] }
        // Editing keeps the plan's switch state, a new plan starts switched on, and the list
        // screen's check flags are cleared. Checked rows give day numbers, so checking the first
        // and fifth rows gives [1, 5].
        val edited = (old ?: FeedTimingTaskItem()).copy(
            time = state.time,
            amount = state.amount,
            repeatDays = state.repeatList.mapIndexedNotNull { index, item -> if (item.isRepeat) index + 1 else null },
            isSwitched = old?.isSwitched ?: true,
            isEditable = false,
            isChecked = false,
        )
        // Another plan at the same minute would feed twice.
        val others = tasks.filterIndexed { index, _ -> index != updatePosition }
        // Only hour and minute are compared, and the plan's own old entry is skipped, so saving an
        // edit at its old time passes. With another plan at 08:00, an edited time of 08:00 is
        // refused but 08:01 is not.
        if (others.any { it.time.hour == edited.time.hour && it.time.minute == edited.time.minute }) {
            sendUiEffect(FeedTimingTaskDetailsUiEffect.Toast(getResStr(R.string.feed_timing_repetition)))
            return
        }
        // Built on a copy, so tasks stays as it was if the device refuses; an edit replaces its
        // position and a new plan goes last.
        val newList = tasks.toMutableList().apply {
            if (updatePosition != null) set(updatePosition, edited) else add(edited)
        }
        state = state.copy(isLoading = true)
        viewModelScope.launch {
            // Sends the whole list; toTaskList keeps only days 1..7, without duplicates, in order.
            val result = feedRepository.updateTimingTasks(deviceItem.uuid, newList.toTaskList())
            // The loading flag is cleared for both results; a failure with an empty message shows
            // the generic failure text.
            state = state.copy(isLoading = false)
            when (result) {
                is Result.Success -> sendUiEffect(FeedTimingTaskDetailsUiEffect.Finish(newList))
                is Result.Failed -> sendUiEffect(FeedTimingTaskDetailsUiEffect.Toast(
                    result.msg.ifEmpty { getResStr(R.string.feed_result_failure) }))
            }
        }
    }
}
