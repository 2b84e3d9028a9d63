/*
 * Edits one yard-lamp timing task: whether it lights the lamp up or turns it off, the time it
 * fires, and the weekdays it repeats on. Every user action goes to TimingDetailsViewModel as a
 * TimingDetailsViewIntent. The screen redraws only from the uiState and uiEffect flows, which are
 * collected against the lifecycle. The device uuid, the task list and the target index arrive as
 * extras written by starter and reach the view model once, in onCreate. The time and week pickers
 * are built when their showing flag in state is true, and they report confirm and close back as
 * intents.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.base.app.AppActivity
import com.ixdevex.icam.core.common.bundle.delegates.IntExtras
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableArrayListExtras
import com.ixdevex.icam.core.common.bundle.delegates.StringExtras
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.mapPairWithChanged
import com.ixdevex.icam.core.common.ktx.mapSingleWithChanged
import com.ixdevex.icam.core.widget.picker.OnTimePickerListenerAdapter
import com.ixdevex.icam.core.widget.picker.OnWeekPickerListener
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.core.widget.picker.WeekPicker
import com.ixdevex.icam.core.widget.picker.WeekPickerItem
import com.ixdevex.icam.data.device_yardlamp.model.LampTimingTask
import com.ixdevex.icam.feat.deviceyardlamp.R
import com.ixdevex.icam.feat.deviceyardlamp.databinding.ActivityLampTimingDetailsBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filterIsInstance

@AndroidEntryPoint
class TimingDetailsActivity : Hilt_TimingDetailsActivity<ActivityLampTimingDetailsBinding, TimingDetailsViewModel>() {

  val viewModel: TimingDetailsViewModel by viewModels()
  override val bindingInflater: (LayoutInflater) -> ActivityLampTimingDetailsBinding =
    ActivityLampTimingDetailsBinding::inflate

  private val uuid by StringExtras(ARG_DEVICE_UUID)
  /**
   * Falls back to -1 when the launching intent carries no index, and that value is passed on to
   * the view model unchanged.
   */
  private val targetIndex by IntExtras(ARG_TARGET_INDEX, -1)
  private val tasks by ParcelableArrayListExtras<LampTimingTask>(ARG_TIMING_TASKS)

  private fun initTitleBar() {
    // The status bar colour is set first so that the same value can be reused as the title bar
    // background.
    statusBarColor = getParseColor("#DDEDFE")
    titleBar.run {
      setTitle(R.string.settings_security)
      setBackgroundColor(statusBarColor)
      setLeftIcon(R.drawable.ic_brirolin_global_icon_close_lockbell)
      setRightIcon(R.drawable.ic_brirolin_selected)

      setOnTitleBarListener(
        object : OnTitleBarListener {
          override fun onLeftClick(bar: TitleBar?) {
            finish()
          }

          // The right icon acts as the save action, and what happens next is up to the view model.
          // The screen closes only when a Finish effect arrives.
          override fun onRightClick(bar: TitleBar?) {
            viewModel.setIntent(TimingDetailsViewIntent.OnRightClick)
          }
        }
      )
    }
  }

  /**
   * The check boxes are made inert so the whole row takes the tap. Their checked look comes only
   * from state, so lightUp and lightOff always show opposite values of isLightUp.
   */
  private fun initCheckBoxes() = viewBinding.run {
    lightUp.run {
      mCheckBox.isClickable = false
      mCheckBox.isEnabled = false
      setOnClickListener { viewModel.setIntent(TimingDetailsViewIntent.OnTimingType(true)) }
    }
    lightOff.run {
      mCheckBox.isClickable = false
      mCheckBox.isEnabled = false
      setOnClickListener { viewModel.setIntent(TimingDetailsViewIntent.OnTimingType(false)) }
    }
  }

  private fun initClickListeners() = viewBinding.run {
    timingTime.setOnClickListener {
      viewModel.setIntent(TimingDetailsViewIntent.OnTimingTimeClick)
    }
    selectWeekTitle.setOnClickListener {
      viewModel.setIntent(TimingDetailsViewIntent.OnSelectWeekClick)
    }
  }

  private var timePicker: TimePicker? = null
  private var weekPicker: WeekPicker? = null

  override fun onCollectUiEffect() {
    val uiEffect = viewModel.uiEffect
    // Toasts and finishing are one-shot effects rather than state, so they are collected apart
    // from uiState.
    uiEffect.filterIsInstance<TimingDetailsUiEffect.Toast>().launchIn(lifecycle) {
      showToast(it.msg)
    }
    uiEffect.filterIsObject(TimingDetailsUiEffect.Finish).launchIn(lifecycle) {
      finish()
    }
  }

  override fun onCollectUiState() {
    val uiState = viewModel.uiState

    uiState.mapSingleWithChanged(TimingDetailsUiState::timingTask).launchIn(lifecycle) {
      viewBinding.run {
        lightUp.setChecked(it.isLightUp)
        lightOff.setChecked(it.isLightUp.not())
        timingTime.text = it.formTime.formatting
        selectWeekDesc.text = it.weeksDescription
      }
    }
    // This picker depends on both the showing flag and the task, so a change to either rebuilds
    // the dialog. Any old picker is dismissed first, so one shown with a stale time is replaced
    // rather than stacked.
    uiState.mapPairWithChanged(
      TimingDetailsUiState::isTimePickerShowing,
      TimingDetailsUiState::timingTask,
    ).launchIn(lifecycle) { showing, timingTask ->
      timePicker?.dismiss()
      if (showing) {
        TimePicker().apply {
          // Reports every close back to the view model so it can clear isTimePickerShowing. This
          // covers closes by confirm as well as by dismissal.
          onDisappear = { viewModel.setIntent(TimingDetailsViewIntent.OnTimerPickerDismiss) }
          onTimePickerListener = (
            object : OnTimePickerListenerAdapter() {
              override fun onSubmit(hour: String, minute: String) {
                viewModel.setIntent(
                  TimingDetailsViewIntent.OnTimerConfirm(
                    hour,
                    minute
                  )
                )
              }
            }
          )
          // The formatted time is "HH:mm"
          val split = timingTask.formTime.formatting.split(":")
          // For a task whose time formats as "07:30", this preselects hour "07" and minute "30".
          selectHour = split[0]
          selectMinute = split[1]

          // The field is kept so the next state change can dismiss this dialog before building
          // another.
          timePicker = this
          show(this@TimingDetailsActivity)
        }
      }
    }
    uiState.mapPairWithChanged(
      TimingDetailsUiState::isWeekPickerShowing,
      TimingDetailsUiState::pickerWeeks,
    ).launchIn(lifecycle) { showing, weeks ->
      weekPicker?.dismiss()
      if (showing) {
        WeekPicker(weeks).apply {
          onDisappear = { viewModel.setIntent(TimingDetailsViewIntent.OnWeekPickerDismiss) }
          setOnWeekPickerListener(
            object : OnWeekPickerListener {
              // Both the full week list and the checked subset go back to the view model, which
              // decides the new weeks for the task.
              override fun onAffirm(
                weeks: List<WeekPickerItem>,
                checkedWeeks: List<WeekPickerItem>,
              ) {
                viewModel.setIntent(
                  TimingDetailsViewIntent.OnWeekPickerConfirm(
                    weeks,
                    checkedWeeks
                  )
                )
              }

              override fun onCancel() {}
            }
          )
          weekPicker = this
          show(this@TimingDetailsActivity)
        }
      }
    }

    // The loading indicator follows the isLoadingShowing flag, so the view model alone decides
    // when it shows and hides.
    uiState.mapSingleWithChanged(TimingDetailsUiState::isLoadingShowing).launchIn(
      lifecycle
    ) {
      if (it) showLoading(delayMillis = 1_000L)
      else hideLoading()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initTitleBar()
    initCheckBoxes()
    initClickListeners()
    // The listeners are wired before initializing, so any state the view model emits in response
    // already has its handlers in place.
    viewModel.setIntent(TimingDetailsViewIntent.OnInitialize(uuid, tasks, targetIndex))
  }

  companion object {
    private const val ARG_DEVICE_UUID = "arg_device_uuid"
    private const val ARG_TARGET_INDEX = "arg_target_index"
    private const val ARG_TIMING_TASKS = "arg_timing_tasks"

    /**
     * By default this starts the screen from the topmost activity, so callers without a Context
     * can still use it.
     */
    fun starter(
      context: Context = ActivityUtils.getTopActivity(),
      uuid: String,
      tasks: List<LampTimingTask>,
      target: Int,
    ) {
      val intent = Intent(context, TimingDetailsActivity::class.java)
      intent.putExtra(ARG_DEVICE_UUID, uuid)
      // The list is copied into an ArrayList because putParcelableArrayListExtra accepts only that
      // type. The copy also keeps later changes to the caller's list out of the extras.
      intent.putParcelableArrayListExtra(ARG_TIMING_TASKS, ArrayList(tasks))
      intent.putExtra(ARG_TARGET_INDEX, target)
      context.startActivity(intent)
    }
  }
}
