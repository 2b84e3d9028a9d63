/*
 * Edits one feeding timing task. Every tap on the time row, the feed amount row, a date row, the
 * title bar buttons or a picker becomes a FeedTimingTaskDetailsViewIntent sent to the view model.
 * The screen then redraws only from the view model's uiState and uiEffect flows. The two pickers
 * are shown and dismissed from state flags, not straight from taps. When a Finish effect arrives,
 * the updated task list goes back to the caller as the activity result, under the same key start
 * uses for its input.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.zaldefen.view.SettingItemCheckBoxView
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.core.widget.picker.OnTimePickerListenerAdapter
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.data.device_feed.model.DateItem
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.databinding.ActivityFeedTimingTaskDetailsBinding
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTaskItem
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class FeedTimingTaskDetailsActivity : Hilt_FeedTimingTaskDetailsActivity<ActivityFeedTimingTaskDetailsBinding, FeedTimingTaskDetailsViewModel>() {
    val viewModel: FeedTimingTaskDetailsViewModel by viewModels()

    /**
     * Built lazily on first use. Both the submitted hour and minute and any disappearance go back
     * to the view model as intents, so the showing flag in state can follow what the user did.
     */
    private val timePicker: TimePicker by lazy {
        TimePicker().apply {
            onDisappear = {
                viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TimePickerDisappear)
            }
            onTimePickerListener = (object : OnTimePickerListenerAdapter() {
                override fun onSubmit(hour: String, minute: String) {
                    viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TimePickerConfirm(hour, minute))
                }
            })
        }
    }

    /**
     * The affirmed value is passed on unchanged as FeedAmountPickerAffirm. Range and preselection
     * are set just before each show in onCollectUiState.
     */
    private val numberPicker: NumberPicker by lazy {
        NumberPicker().apply {
            onAffirmCallback = {
                viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.FeedAmountPickerAffirm(it))
            }
            onDisappear = {
                viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.FeedAmountPickerDisappear)
            }
        }
    }

    /**
     * Shows one check-box row per DateItem. A tap reports only its position, so the new checked
     * state comes back from the view model through repeatList, not from the row itself.
     */
    private val dateAdapter by lazy {
        object : BaseQuickAdapter<DateItem, QuickViewHolder>() {
            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: DateItem?) {
                // Null items are left unbound.
                item ?: return
                (holder.itemView as SettingItemCheckBoxView).apply {
                    setText(item.name)
                    setChecked(item.isRepeat)
                }
            }

            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                return QuickViewHolder(R.layout.layout_timing_task_date_item, parent).apply {
                    // The row click is handled by the adapter, so the check box itself stays passive
                    (itemView as SettingItemCheckBoxView).mCheckBox.apply {
                        isEnabled = false
                        isClickable = false
                    }
                }
            }

        }.apply {
            setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.DateItemClick(position))
            }
        }
    }

    private fun onTimeClick(v: View) {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TimeClick)
    }

    private fun onFeedAmountClick(v: View) {
        viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.FeedAmountClick)
    }

    /**
     * Only the feed amount title is clickable, not the value text beside it.
     */
    private fun bindClickListeners() = viewBinding.run {
        timingTime.setOnClickListener(this@FeedTimingTaskDetailsActivity::onTimeClick)
        feedAmountTitle.setOnClickListener(this@FeedTimingTaskDetailsActivity::onFeedAmountClick)
    }

    /**
     * Left closes without setting a result, so the caller receives the default canceled result.
     * Right asks the view model to act on the task, and a result is returned only if it emits
     * Finish.
     */
    private fun initTitleBar() = titleBar.apply {
        statusBarColor = "#DDEDFE".getParseColor()
        setTitle(R.string.settings_security)
        setBackgroundColor(statusBarColor)
        setLeftIcon(R.drawable.ic_brirolin_global_icon_close_lockbell)
        setRightIcon(R.drawable.ic_brirolin_selected)
        setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                finish()
            }

            override fun onRightClick(titleBar: TitleBar?) {
                viewModel.sendViewIntent(FeedTimingTaskDetailsViewIntent.TitleRightButtonClick)
            }

        })
    }

    private fun initDateList() = viewBinding.dateList.run {
        adapter = dateAdapter
        // Row height does not depend on content, so the list can skip relayout when the adapter
        // changes.
        setHasFixedSize(true)
    }

    /**
     * Effects are one-shot, unlike uiState, so a Finish or Toast is handled once per emission.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is FeedTimingTaskDetailsUiEffect.Finish -> {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        // Copied into a new ArrayList because the extra needs an ArrayList. The
                        // key matches the input key in start, so the caller reads input and output
                        // the same way.
                        putParcelableArrayListExtra("arg_timing_task_list", ArrayList<FeedTimingTaskItem>().apply {
                            addAll(it.result)
                        })
                    })
                    finish()
                }
                is FeedTimingTaskDetailsUiEffect.Toast -> {
                    showToast(it.msg)
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    /**
     * Each collector watches only the fields it renders, so a change elsewhere in state does not
     * rebind this view.
     */
    override fun onCollectUiState() {
        viewModel.uiState.distinctUntilChanged(
            FeedTimingTaskDetailsUiState::time
        ).onEach { time ->
            viewBinding.timingTime.setText(time.shortTime)
        }.launchInLifecycle(lifecycle)

        // Keyed on both time and the flag, so opening the picker preselects the current time. For
        // example, a timeArray of 08 and 30 selects hour 08 and minute 30.
        viewModel.uiState.distinctUntilChanged(
            FeedTimingTaskDetailsUiState::time,
            FeedTimingTaskDetailsUiState::isTimePickerShowing
        ).onEach { time, isTimePickerShowing ->
            if (isTimePickerShowing) {
                val array = time.timeArray
                timePicker.selectHour = array[0]
                timePicker.selectMinute = array[1]
                timePicker.show(this)
            } else {
                // The dialog may not exist yet if the picker was never shown, so dismiss is called
                // only for a dialog that is actually showing.
                val dialog = timePicker.dialog
                if (dialog != null && dialog.isShowing) {
                    timePicker.dismiss()
                }
            }
        }.launchInLifecycle(lifecycle)

        viewModel.uiState.distinctUntilChanged(
            FeedTimingTaskDetailsUiState::amount
        ).onEach { amount ->
            viewBinding.feedAmount.setText(amount.toString())
        }.launchInLifecycle(lifecycle)

        // Keyed on amount and maxFeedAmount as well as the flag, so the picker opens on the
        // current amount within 1 to maxFeedAmount. The range and selection are set before show.
        viewModel.uiState.distinctUntilChanged(
            FeedTimingTaskDetailsUiState::amount,
            FeedTimingTaskDetailsUiState::isFeedAmountPickerShowing,
            FeedTimingTaskDetailsUiState::maxFeedAmount
        ).onEach { amount, isFeedAmountPickerShowing, maxFeedAmount ->
            if (isFeedAmountPickerShowing) {
                numberPicker.min = 1
                numberPicker.selected = amount
                numberPicker.max = maxFeedAmount
                numberPicker.show(this)
            } else {
                numberPicker.tryDismiss()
            }
        }.launchInLifecycle(lifecycle)

        // Resubmits the whole list whenever repeatList changes, which also redraws a row after a
        // tap.
        viewModel.uiState.distinctUntilChanged(
            FeedTimingTaskDetailsUiState::repeatList
        ).onEach { repeatList ->
            dateAdapter.submitList(repeatList)
        }.launchInLifecycle(lifecycle)

        // The loading indicator follows the isLoading flag only.
        viewModel.uiState.distinctUntilChanged(
            FeedTimingTaskDetailsUiState::isLoading
        ).onEach { isLoading ->
            if (isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }.launchInLifecycle(lifecycle)
    }

    /**
     * Views are set up here after the base class has run; rendering happens only in the collectors
     * above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleBar()
        initDateList()
        bindClickListeners()
    }

    override val bindingInflater: (LayoutInflater) -> ActivityFeedTimingTaskDetailsBinding
        get() = ActivityFeedTimingTaskDetailsBinding::inflate

    companion object {
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            feedConfig: FeedConfig,
            taskList: ArrayList<FeedTimingTaskItem>,
            updatePosition: Int? = null
        ) {
            // Started for a result with request code 1, so the caller can pick out the returned
            // list in onActivityResult. The context defaults to the top activity.
            context.startActivityForResult(
                Intent(context, FeedTimingTaskDetailsActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
                    .putExtra("arg_feed_config", feedConfig)
                    .putParcelableArrayListExtra("arg_timing_task_list", taskList)
                    .putExtra("arg_update_position", updatePosition),
                1
            )
        }
    }
}
