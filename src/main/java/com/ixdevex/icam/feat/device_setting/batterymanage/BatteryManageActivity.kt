/*
 * Shows and edits a battery camera's power settings: work modes, record duration, humanoid
 * detection, screen attribute display and PIR detection sensitivity. The activity collects
 * BatteryManageViewModel's uiState in many separate streams, and each stream drives one view or
 * dialog. Every click, switch change and dialog outcome goes back to the view model as a
 * BatteryManageViewIntent. One-off uiEffect values trigger navigation, toasts or finishing.
 * Dialogs are shown or hidden only from state, and each one reports when it disappears so the view
 * model can clear its showing flag.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.view.isVisible

import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableExtras
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.AlertBottomDialog
import com.ixdevex.icam.core.widget.dialog.OnCheckedListener
import com.ixdevex.icam.core.widget.dialog.OnClickListener
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryManageBinding
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.helper.DeviceItemHelper

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.onEach
import com.ixdevex.icam.core.common.ktx.onEach

import com.noober.background.drawable.DrawableCreator

@AndroidEntryPoint
class BatteryManageActivity :
  Hilt_BatteryManageActivity<ActivityBatteryManageBinding, BatteryManageViewModel>() {

  /**
   * Holds the most recently built work-mode dialog so that a later hidden state can dismiss it. It
   * is overwritten on every call to showWorkModeDialog.
   */
  private var workModeDialog: AlertBottomDialog? = null

  /**
   * Read from the same extra key that start writes, with an empty DeviceSettingsInfo when the
   * extra is absent. In this class it is only passed on when the battery-left page opens.
   */
  private val mDeviceSettingsInfo: DeviceSettingsInfo by ParcelableExtras(
    "arg_device_setting_info", DeviceSettingsInfo()
  )

  /**
   * Filled from the "arg_device_item" extra written by start, with an empty DeviceItem as the
   * fallback. Here it only decides whether the screen attribute row is visible.
   */
  private val mDeviceItem: DeviceItem by ParcelableExtras(
    "arg_device_item", DeviceItem()
  )

  override val bindingInflater: (LayoutInflater) -> ActivityBatteryManageBinding by lazy {
    ActivityBatteryManageBinding::inflate
  }

  val viewModel: BatteryManageViewModel by viewModels()

  /**
   * Built on first use and then reused. It offers 10, 20 and 30, which the duration label shows
   * with the seconds unit. Picking a value sends the affirm intent, and closing sends the
   * disappear intent.
   */
  private val recordDurationDialog by lazy {
    VideoRecordDurationDialog().apply {
      durationOptions = listOf(10, 20, 30)
      onDurationClickListener = {
        viewModel.sendViewIntent(BatteryManageViewIntent.RecordDurationPickerAffirm(it))
      }
      onDisappear = {
        viewModel.sendViewIntent(BatteryManageViewIntent.RecordDurationPickerDisappear)
      }
    }
  }

  /**
   * Built once and reused. The positive button only sends an intent; the humanoid switch changes
   * when isHumanoidOpened in the state changes. The negative button just dismisses the dialog.
   */
  private val humanoidShutdownDialog by lazy {
      AlertBottomDialog.Builder()
        .setTitle(getResStr(R.string.device_humanoid_detection_dialog_title))
        .setMessage(getResStr(R.string.device_humanoid_detection_dialog_message))
        .setPositiveButton(
          getResStr(R.string.close),
          OnClickListener {
            viewModel.sendViewIntent(BatteryManageViewIntent.HumanoidShutdownDialogAffirm)
          }
        )
        .setNegativeButton(
          getResStr(R.string.dialog_cancel),
          OnClickListener {
            it.dismiss()
          }
        ).build().apply {
          onDisappear = {
            viewModel.sendViewIntent(BatteryManageViewIntent.HumanoidShutdownDialogDisappear)
          }
        }
  }

  /**
   * Binds each BatteryWorkModeUiState to one row: title, a tag with rounded corners in the item's
   * own color, description, and a radio icon chosen by isChecked. Clicks send the row's adapter
   * position, so the view model maps it back to the list it last submitted.
   */
  private val workModeAdapter: BaseQuickAdapter<BatteryWorkModeUiState, QuickViewHolder> by lazy {
    quickAdapter(
      R.layout.layout_device_battery_work_mode_item
    ) { viewHolder: QuickViewHolder, _: Int, item: BatteryWorkModeUiState ->
        viewHolder.setText(R.id.modeName, item.title)
        viewHolder.getView<TextView>(R.id.tag).apply {
          // The background is rebuilt on every bind because each item carries its own tagBgColor.
          background = DrawableCreator.Builder()
            .setSolidColor(item.tagBgColor)
            .setCornersRadius(getDpf(5))
            .build()
          text = item.tag
        }
        viewHolder.setText(R.id.modeDesc, item.description)
        viewHolder.setImageResource(
          R.id.checkedView,
          if (item.isChecked) {
            R.drawable.ic_brirolin_global_icon_radio_btn_yes
          } else {
            R.drawable.ic_brirolin_global_icon_radio_btn_no
          }
        )
    }.apply {
      setOnItemClickListener { _, _, position ->
        viewModel.sendViewIntent(BatteryManageViewIntent.WorkModeClick(position))
      }
    }
  }

  /**
   * Lint is suppressed because the duration label joins a number and a unit string. Each block
   * subscribes to uiState on its own and reacts only to the fields it selects. A change in one
   * field therefore does not re-show unrelated dialogs or reset switches.
   */
  @SuppressLint("SetTextI18n")
  override fun onCollectUiState() {
    viewModel.uiState
      .distinctUntilChanged { it.isLoading }
      .onEach { show ->
        if (show) {
          showLoading()
        } else {
          hideLoading()
        }
      }.launchInLifecycle(lifecycle)

    viewModel.uiState
      .distinctUntilChanged { it.workModeItemList }
      .onEach {
        // Replaces the rows with the new list from state.
        workModeAdapter.submitList(it)
      }.launchInLifecycle(lifecycle)

    viewModel.uiState
      .distinctUntilChanged { it.workModeItemDialogState }
      .onEach {
        if (it.showing) {
          // checked may be null; showWorkModeDialog then leaves out the show-again option.
          showWorkModeDialog(it.item.title, it.item.description, it.item.dialogShowAgainChecked)
        } else {
          workModeDialog?.tryDismiss()
        }
      }.launchInLifecycle(lifecycle)

    viewModel.uiState
      .distinctUntilChanged { it.recordUiVisible }
      .onEach {
        viewBinding.recordArea.isVisible = it
      }.launchInLifecycle(lifecycle)

    // 录影时长
    viewModel.uiState
      .distinctUntilChanged { it.recordDuration }
      .onEach {
        // For example, a duration of 20 shows "20" followed directly by the localized seconds
        // string.
        viewBinding.recordDuration.text = "${it}${getResStr(R.string.second)}"
      }.launchInLifecycle(lifecycle)

    // Keyed on both the showing flag and the duration. A duration change while the picker is open
    // therefore sets the new checked option and calls show again.
    viewModel.uiState
      .distinctUntilChanged({ it.recordDurationPickerShowing }, { it.recordDuration })
      .onEach { showing, duration ->
        if (showing) {
          recordDurationDialog.checkedDuration = duration
          recordDurationDialog.show(this)
        } else {
          recordDurationDialog.tryDismiss()
        }
      }.launchInLifecycle(lifecycle)

    // 人形开关
    viewModel.uiState
      .distinctUntilChanged { it.isHumanoidOpened }
      .onEach {
        // CompoundButton calls its change listener only when the value really differs. When the
        // state simply repeats the value the user just set, no new HumanoidSwitchChanged is sent.
        viewBinding.humanoidSwitch.isChecked = it
      }.launchInLifecycle(lifecycle)

    // 人形侦测关闭dialog
    viewModel.uiState
      .distinctUntilChanged { it.humanoidShutdownDialogShowing }
      .onEach {
        if (it) {
          humanoidShutdownDialog.show(this)
        } else {
          humanoidShutdownDialog.tryDismiss()
        }
      }.launchInLifecycle(lifecycle)

    viewModel.uiState
      .distinctUntilChanged { it.detectionUiVisible }
      .onEach {
        viewBinding.detectionContainer.isVisible = it
      }.launchInLifecycle(lifecycle)

    viewModel.uiState
      .distinctUntilChanged { it.detectionSensitivity }
      .onEach {
        // Each connecting line takes the color of the anchor at its right end. With MIDDLE
        // selected, the low–centre line is active blue and the centre–high line is pale.
        viewBinding.apply {
          lowAnchorIcon.setImageResource(getSensitivityIconRes(PirSensitivity.LOW, it))
          centreAnchorIcon.setImageResource(getSensitivityIconRes(PirSensitivity.MIDDLE, it))
          highAnchorIcon.setImageResource(getSensitivityIconRes(PirSensitivity.HIGH, it))

          // 连接锚点线的颜色状态
          // 第一条：低 <-> 中
          lowToCentre.setBackgroundColor(
            anchorColor(
              PirSensitivity.MIDDLE,
              it
            )
          )
          // 第二条：中 <-> 高
          centreToHigh.setBackgroundColor(
            anchorColor(
              PirSensitivity.HIGH,
              it
            )
          )
        }
      }.launchInLifecycle(lifecycle)

    viewModel.uiState
      .distinctUntilChanged { it.workModeUiVisible }
      .onEach {
        viewBinding.deviceWorkModePlan.isVisible = it
      }.launchInLifecycle(lifecycle)

    viewModel.uiState
      .distinctUntilChanged { it.batteryLeftUiVisible }
      .onEach {
        viewBinding.batteryLeft.isVisible = it
      }.launchInLifecycle(lifecycle)


    viewModel.uiState
      .distinctUntilChanged { it.screenAttrShowOpened }
      .onEach {
        viewBinding.screenAttrSwitch.isChecked = it
      }.launchInLifecycle(lifecycle)
  }

  // 灵敏度锚点线颜色
  private fun anchorColor(anchor: PirSensitivity, current: PirSensitivity): Int {
    // Compares by PirSensitivity's natural order. An anchor at or below the current level gets the
    // active blue; any other anchor gets the pale color that the title bar also uses.
    return if (anchor <= current) "#3BBEFF".getParseColor() else "#DDEDFE".getParseColor()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Listeners are bound last, after the adapter is attached and the screen attribute row's
    // visibility is set.
    setupTitleBar()
    updateScreenAttrVisibility()
    setupWorkModeList()
    bindClickListeners()
  }

  private fun setupTitleBar() {
    // The same color also fills the title bar, so the two read as one band.
    statusBarColor = "#DDEDFE".getParseColor()
    titleBar.apply {
      setBackgroundColor(statusBarColor)
      setTitle(getResStr(R.string.menu_battery_manage))
    }
  }

  private fun updateScreenAttrVisibility() {
    // Decided once at creation from the device item extra. The switch's checked state still comes
    // from uiState.
    viewBinding.screenAttrShow.isVisible = DeviceItemHelper.isSupportPirWake(mDeviceItem)
  }

  private fun setupWorkModeList() {
    viewBinding.workModeList.setAdapter(workModeAdapter)
  }

  private fun bindClickListeners() {
    viewBinding.apply {
      recordDurationContainer.setOnClickListener(::onRecordDurationClick)
      humanoidSwitch.setOnCheckedChangeListener(::onHumanoidSwitchChanged)
      screenAttrSwitch.setOnCheckedChangeListener(::onScreenAttrSwitchChanged)
      lowAnchor.setOnClickListener(::onLowAnchorClick)
      centreAnchor.setOnClickListener(::onCentreAnchorClick)
      highAnchor.setOnClickListener(::onHighAnchorClick)
      deviceWorkModePlan.setOnClickListener(::onWorkModePlanClick)
      batteryLeft.setOnClickListener(::onBatteryLeftClick)
    }
  }

  /**
   * Builds a new dialog on every call. tempShowAgainChecked is captured by the listeners. The
   * positive button therefore sends the user's latest checkbox choice, or the original value
   * (possibly null) if it was never touched.
   */
  private fun showWorkModeDialog(title: String, message: String, checked: Boolean?) {
    var tempShowAgainChecked = checked
    val dialog = AlertBottomDialog.Builder()
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(
          getResStr(R.string.btn_message_open),
          OnClickListener {
            viewModel.sendViewIntent(
              BatteryManageViewIntent.WorkModeDialogStartClick(
                tempShowAgainChecked
              )
            )
          }
        )
        .setNegativeButton(
          getResStr(R.string.dialog_cancel),
          OnClickListener {
            it.dismiss()
          }
        ).apply {
          // The show-again checkbox appears only when the view model supplies a value for it.
          if (checked != null) {
            setShowAgainButton(
              checked,
              OnCheckedListener {
                tempShowAgainChecked = it
              }
            )
          }
        }.build()
    dialog.onDisappear = {
      viewModel.sendViewIntent(BatteryManageViewIntent.WorkModeDialogDisappear)
    }
    // The earlier reference is replaced without dismissing the dialog it pointed to.
    workModeDialog = dialog
    dialog.show(this)
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    // Only a RESULT_OK result with data that holds a BatteryWorkMode under "arg_battery_work_mode"
    // reaches the view model. Any other result is ignored.
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == RESULT_OK && data != null) {
      val batteryWorkMode =
        data.getParcelableExtra<BatteryWorkMode>("arg_battery_work_mode")
      if (batteryWorkMode != null) {
        viewModel.sendViewIntent(
          BatteryManageViewIntent.BatteryWorkTasksResult(batteryWorkMode)
        )
      }
    }
  }

  // 录影时长点击
  private fun onRecordDurationClick(view: View) {
    viewModel.sendViewIntent(BatteryManageViewIntent.RecordDurationClick)
  }

  // 人形侦测开关切换
  private fun onHumanoidSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
    // Sends the raw checked value; this handler neither shows the shutdown dialog nor changes the
    // switch.
    viewModel.sendViewIntent(BatteryManageViewIntent.HumanoidSwitchChanged(isChecked))
  }

  // 屏幕属性显示开关切换
  private fun onScreenAttrSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
    viewModel.sendViewIntent(BatteryManageViewIntent.ScreenAttrSwitchChanged(isChecked))
  }

  // 侦测灵敏度：低锚点点击
  private fun onLowAnchorClick(view: View) {
    // Each anchor sends one fixed level. The icons and lines change only when detectionSensitivity
    // in the state updates.
    viewModel.sendViewIntent(BatteryManageViewIntent.DetectionSensitivitySelected(PirSensitivity.LOW))
  }

  // 侦测灵敏度：中锚点点击
  private fun onCentreAnchorClick(view: View) {
    viewModel.sendViewIntent(BatteryManageViewIntent.DetectionSensitivitySelected(PirSensitivity.MIDDLE))
  }

  // 侦测灵敏度：高锚点点击
  private fun onHighAnchorClick(view: View) {
    viewModel.sendViewIntent(BatteryManageViewIntent.DetectionSensitivitySelected(PirSensitivity.HIGH))
  }

  // 工作模式计划点击
  private fun onWorkModePlanClick(view: View) {
    viewModel.sendViewIntent(BatteryManageViewIntent.WorkModePlanClick)
  }

  // 剩余电量点击
  private fun onBatteryLeftClick(view: View) {
    viewModel.sendViewIntent(BatteryManageViewIntent.BatteryLeftClick)
  }

  // 灵敏度锚点 icon 状态
  private fun getSensitivityIconRes(anchor: PirSensitivity, selected: PirSensitivity): Int {
    // With MIDDLE selected, LOW gets the middle drawable, MIDDLE gets the selected drawable and
    // HIGH gets the normal one.
    return when {
      // 选中
      anchor == selected -> R.drawable.shape_sensitivity_level_state_selected
      // 未选中且在选中项左侧
      anchor < selected -> R.drawable.shape_sensitivity_level_state_middle
      // 未选中且在选中项右侧
      else -> R.drawable.shape_sensitivity_level_state_normal
    }
  }

  /**
   * Effects are one-off events, unlike the state above. The work tasks screen opens with the
   * device item carried by the effect, not mDeviceItem. Because no context is passed, start falls
   * back to its default context.
   */
  override fun onCollectUiEffect() {
    viewModel.uiEffect
      .onEach { effect ->
        when (effect) {
          is BatteryManageUiEffect.NavBatteryLeft -> TGBusiness.getAppModule().navBatteryLeftPage(
            this,
            mDeviceSettingsInfo
          )

          is BatteryManageUiEffect.NavWorkModePlan -> BatteryWorkTasksActivity.start(
            deviceItem = effect.deviceItem,
            batteryWorkMode = effect.batteryWorkMode
          )

          is BatteryManageUiEffect.Toast -> {
            showToast(effect.msg)
          }

          BatteryManageUiEffect.Finish -> {
            finish()
          }
        }
      }.launchInLifecycle(lifecycle)
  }

  companion object {
    /**
     * The context defaults to ActivityUtils.getTopActivity(). The extra keys must match the
     * ParcelableExtras delegates, or the screen falls back to empty objects.
     */
    @JvmStatic
    fun start(
      context: Context = ActivityUtils.getTopActivity(),
      deviceItem: DeviceItem,
      deviceSettingsInfo: DeviceSettingsInfo,
    ) {
      context.startActivity(
        Intent(context, BatteryManageActivity::class.java)
          .putExtra("arg_device_item", deviceItem)
          .putExtra("arg_device_setting_info", deviceSettingsInfo)
      )
    }
  }
}
