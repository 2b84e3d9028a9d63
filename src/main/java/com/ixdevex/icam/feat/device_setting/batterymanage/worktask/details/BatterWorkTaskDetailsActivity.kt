/*
 * Edits one sub-plan of a battery work mode: a from/to time range and the days of the week it
 * applies to. The activity keeps no editing state of its own. Every tap, picker result and
 * title-bar press is sent to the view model as a view intent. The activity then redraws only the
 * uiState slices that changed and reacts to one-shot uiEffects. When the view model emits Finish,
 * the edited BatteryWorkMode goes back to the caller under the same extra key that was used to
 * pass it in.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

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
import com.ixdevex.icam.core.base.app.AppActivity
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.picker.OnTimePickerListenerAdapter
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekItem
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryWorkTaskDetailsBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

/**
 * 电板工作模式子计划详情
 */
@AndroidEntryPoint
class BatterWorkTaskDetailsActivity : Hilt_BatterWorkTaskDetailsActivity<ActivityBatteryWorkTaskDetailsBinding,
        BatterWorkTaskDetailsViewModel>() {

    /**
     * The request code is always 1, so the caller must match 1 in its result handling. When no
     * context is given, the topmost activity from ActivityUtils is used.
     */
    companion object {

        /**
         * Starts this activity for a result.
         *
         * @param context The context to start the activity from.
         * @param deviceItem The device item.
         * @param batteryWorkMode The work mode to be edited.
         * @param updatePosition The position of edit item, null for new.
         */
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            batteryWorkMode: BatteryWorkMode,
            updatePosition: Int? = null,
        ): Unit = context.startActivityForResult(Intent(
            context, BatterWorkTaskDetailsActivity::class.java)
            .putExtra("arg_device_item", deviceItem)
            .putExtra("arg_battery_work_mode", batteryWorkMode)
            .putExtra("arg_update_position", updatePosition),
            1
        )
    }

    private val viewModelLazy by viewModels<BatterWorkTaskDetailsViewModel>()

    /**
     * Built only on first use. Closing the picker without confirming still sends
     * TimePickerDisappear, so the view model's timePickerState goes back to hidden. Without this,
     * the picker would reopen or stay marked as showing.
     */
    private val timePickerLazy: Lazy<TimePicker> = lazy {
        TimePicker().apply {

            onDisappear = {
                viewModel.sendViewIntent(
                    BatterWorkTaskDetailsViewIntent.TimePickerDisappear
                )
            }

            onTimePickerListener = object: OnTimePickerListenerAdapter() {
                override fun onSubmit(
                    hour: String,
                    minute: String
                ) {
                    // Hour and minute arrive as the picker's strings and are passed on unparsed;
                    // the view model decides which end of the range they set.
                    viewModel.sendViewIntent(
                        BatterWorkTaskDetailsViewIntent.TimePickerConfirm(
                            hour,
                            minute
                        )
                    )
                }
            }
        }
    }

    /**
     * Each row's own checkbox is disabled, so a tap never toggles it locally. The only way a row
     * changes is a click that reaches the view model, followed by a new list submitted from
     * uiState.
     */
    private val dayOfWeekAdapterLazy = lazy {
        object : BaseQuickAdapter<DayOfWeekItem, QuickViewHolder>() {
            override fun onBindViewHolder(holder: QuickViewHolder,
                                          position: Int, item: DayOfWeekItem?) {
                // A null item leaves the recycled row unchanged instead of binding stale data.
                item ?: return
                (holder.itemView as SettingItemCheckBoxView).apply {
                    setText(item.name)
                    setChecked(item.isChecked)
                }
            }

            override fun onCreateViewHolder(context: Context, parent: ViewGroup,
                                            viewType: Int): QuickViewHolder {
                return QuickViewHolder(R.layout.layout_work_task_day_of_week_item, parent).also {
                    (it.itemView as SettingItemCheckBoxView).mCheckBox.apply {
                        // Both flags are cleared so the checkbox neither reacts nor swallows the
                        // touch, letting the item click listener receive it.
                        isEnabled = false
                        isClickable = false
                    }
                }
            }

        }.apply {
            // The adapter position is sent as the index into the view model's dayOfWeekList, so
            // both must keep the same order.
            setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(
                    BatterWorkTaskDetailsViewIntent.DayOfWeekClick(position)
                )
            }
        }
    }

    /**
     * Exposes the Hilt-provided view model to AppActivity through the lazy viewModels delegate.
     */
    val viewModel: BatterWorkTaskDetailsViewModel
        get() = viewModelLazy

    override val bindingInflater: (LayoutInflater) -> ActivityBatteryWorkTaskDetailsBinding
        get() = ActivityBatteryWorkTaskDetailsBinding::inflate

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        // The title bar, day list and click listeners are wired after super.onCreate, once
        // viewBinding and titleBar are available.
        super.onCreate(savedInstanceState)
        setupTitleBar()
        setupDaysList()
        setupClickListeners()
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is BatterWorkTaskDetailsUiEffect.Finish -> {
                    // RESULT_OK carries the edited mode back under the same key used by start.
                    // Leaving through the close icon sets no result.
                    setResult(Activity.RESULT_OK, Intent().putExtra(
                        "arg_battery_work_mode",
                        it.batteryWorkMode
                    ))
                    finish()
                }

                is BatterWorkTaskDetailsUiEffect.Toast -> {
                    showToast(it.msg)
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        viewModel.uiState.apply {
            // Each field is collected on its own with distinctUntilChanged, so a change to one
            // field redraws only its own view.
            distinctUntilChanged(
                BatterWorkTaskDetailsUiState::fromTime
            ).onEach {
                viewBinding.fromTime.text = it.toShortString()
            }.launchInLifecycle(lifecycle)

            distinctUntilChanged(
                BatterWorkTaskDetailsUiState::toTime
            ).onEach {
                viewBinding.toTime.text = it.toShortString()
            }.launchInLifecycle(lifecycle)

            distinctUntilChanged(
                BatterWorkTaskDetailsUiState::timePickerState
            ).onEach {
                if (it.isShowing) {
                    // toShortString must give hour and minute separated by a colon. For example,
                    // "07:30" presets the picker to hour "07" and minute "30" before it is shown.
                    val splits = it.time.toShortString().split(":")
                    timePicker.selectHour = splits[0]
                    timePicker.selectMinute = splits[1]
                    timePicker.show(this@BatterWorkTaskDetailsActivity)
                } else {
                    // Dismisses only when the dialog exists and is showing, so the initial hidden
                    // state or a repeated hide does nothing.
                    timePicker.dialog?.apply {
                        if (isShowing) {
                            timePicker.dismiss()
                        }
                    }
                }
            }.launchInLifecycle(lifecycle)

            distinctUntilChanged(
                BatterWorkTaskDetailsUiState::dayOfWeekList
            ).onEach {
                // The whole list is resubmitted on each change; this is how a clicked day shows
                // its new checked state.
                dayOfWeekAdapter.submitList(it)
            }.launchInLifecycle(lifecycle)

            distinctUntilChanged(
                BatterWorkTaskDetailsUiState::isLoading
            ).onEach {
                // Loading is shown or hidden only when isLoading changes, so repeated emissions do
                // not stack the loading indicator.
                if (it) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.launchInLifecycle(lifecycle)
        }
    }

    private fun setupTitleBar() {
        // The title bar background reuses this status bar color, so both stay the same shade.
        statusBarColor = getParseColor("#DDEDFE")
        with(titleBar) {
            setTitle(getResStr(R.string.work_mode_plan))
            setBackgroundColor(statusBarColor)
            setLeftIcon(R.drawable.ic_brirolin_global_icon_close_lockbell)
            setRightIcon(R.drawable.ic_brirolin_selected)
            setOnTitleBarListener(object: OnTitleBarListener{
                override fun onLeftClick(bar: TitleBar?) {
                    finish()
                }

                // Confirming does not finish here. The view model answers with either a Finish
                // effect or a Toast effect.
                override fun onRightClick(bar: TitleBar?) {
                    viewModel.sendViewIntent(
                        BatterWorkTaskDetailsViewIntent.TitleRightButtonClick
                    )
                }
            })
        }
    }

    private fun setupDaysList() {
        with(viewBinding.daysList) {
            adapter = dayOfWeekAdapter
            // The day list's own size does not depend on its contents, so it is not measured again
            // on each submit.
            setHasFixedSize(true)
        }
    }

    private fun setupClickListeners() {
        with(viewBinding) {
            // Both rows only report which end was tapped; the view model sets timePickerState, and
            // that opens the picker with the matching time.
            fromTime.setOnClickListener(this@BatterWorkTaskDetailsActivity::onFromTimeClick)
            toTime.setOnClickListener(this@BatterWorkTaskDetailsActivity::onToTimeClick)
        }
    }

    private fun onFromTimeClick(v: View) {
        viewModel.sendViewIntent(
            BatterWorkTaskDetailsViewIntent.FromTimeClick
        )
    }

    private fun onToTimeClick(v: View) {
        viewModel.sendViewIntent(
            BatterWorkTaskDetailsViewIntent.ToTimeClick
        )
    }

    /**
     * Reading this property creates the adapter on first access; it is first read in
     * setupDaysList.
     */
    private val dayOfWeekAdapter: BaseQuickAdapter<DayOfWeekItem, QuickViewHolder>
        get() = dayOfWeekAdapterLazy.value

    /**
     * Reading this property creates the picker on first access, including when the hidden branch
     * checks dialog.
     */
    private val timePicker: TimePicker
        get() = timePickerLazy.value
}
