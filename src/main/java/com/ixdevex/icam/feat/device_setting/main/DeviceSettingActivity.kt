/*
 * Shows a device's settings screen by drawing the view model's state into a header (name, signal,
 * battery icon) and three setting lists, and by turning its one-off effects into navigation or
 * helper calls. Clicks are passed to the view model as view intents rather than handled here, so
 * control runs from click to view model to state or effect and back to this activity. Each state
 * field is collected on its own and only when it changes, so an update touches only the views tied
 * to that field. The device from the launch intent is shared by the helper, the effect handlers
 * and the screens opened from here.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableExtras
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.ActivityDeviceSettingBinding
import com.ixdevex.icam.feat.device_setting.guide.InstallGuideActivity
import com.ixdevex.icam.feat.device_setting.main.compat.SettingCompatHelper
import com.ixdevex.icam.feat.devicerecording.manage.VideoRecordManageActivity
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class DeviceSettingActivity : Hilt_DeviceSettingActivity<ActivityDeviceSettingBinding, DeviceSettingViewModel>() {

    val viewModel: DeviceSettingViewModel by viewModels()
    override val bindingInflater: (LayoutInflater) -> ActivityDeviceSettingBinding =
        ActivityDeviceSettingBinding::inflate

    /**
     * Reads the same extra key that start() writes, so the two strings must stay equal;
     * DeviceItem() is the default passed to the delegate.
     */
    private val deviceItem: DeviceItem by ParcelableExtras("arg_device_item", DeviceItem())
    /**
     * Lazy, so the helper is built on first use in an effect handler, after the intent's device
     * can be read.
     */
    private val compatHelper by lazy { SettingCompatHelper(this, deviceItem) }
    /**
     * One adapter per list, each fed only by its own state field.
     */
    private val chieflyAdapter by lazy { SettingItemAdapter() }
    private val secondlyAdapter by lazy { SettingItemAdapter() }
    private val otherAdapter by lazy { SettingItemAdapter() }

    companion object {
        @JvmStatic
        fun start(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            context.startActivity(
                Intent(context, DeviceSettingActivity::class.java).putExtra("arg_device_item", deviceItem)
            )
        }
    }

    /**
     * Maps each effect to exactly one action: most settings entries go through settingDoJump with
     * an integer code and a localized title, while the install guide and recording management open
     * their own screens for the same device.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                DeviceSettingUiEffect.NavDeviceInfo -> compatHelper.settingDoJump(0, "")
                DeviceSettingUiEffect.NavShare -> compatHelper.settingDoJump(
                    6, getResStr(R.string.device_item_share)
                )
                DeviceSettingUiEffect.NavInstallGuide -> InstallGuideActivity.start(deviceItem = deviceItem, nexType = 1)
                is DeviceSettingUiEffect.NavService -> compatHelper.openService(it.url)
                // Battery management has no action on this screen
                DeviceSettingUiEffect.NavBatteryManage -> {}
                DeviceSettingUiEffect.NavVideoRecordManage -> VideoRecordManageActivity.start(deviceItem = deviceItem)
                DeviceSettingUiEffect.NavNotificationSetting -> compatHelper.settingDoJump(
                    15, getResStr(R.string.new_notification)
                )
                DeviceSettingUiEffect.NavCallSetting -> compatHelper.settingDoJump(
                    305, getResStr(R.string.door_lock_call_setting)
                )
                DeviceSettingUiEffect.NavVolumeSetting -> compatHelper.settingDoJump(
                    27, getResStr(R.string.settings_volume)
                )
                DeviceSettingUiEffect.NavRestartDevice -> compatHelper.settingDoJump(
                    29, getResStr(R.string.device_reboot)
                )
                DeviceSettingUiEffect.NavMore -> compatHelper.settingDoJump(
                    30, getResStr(R.string.txt_more_setting)
                )
                is DeviceSettingUiEffect.DeleteDevice -> compatHelper.deleteDevice()
                is DeviceSettingUiEffect.StopSharing -> compatHelper.stopSharingDevice()
                is DeviceSettingUiEffect.Toast -> showToast(it.msg)
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        with(viewModel.uiState) {
            // Each collector watches a single field, so a signal change from 60 to 75 rewrites
            // only the signal label and leaves the lists and header name alone.
            distinctUntilChanged(DeviceSettingUiState::name).onEach {
                viewBinding.deviceName.text = it
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(DeviceSettingUiState::signal).onEach {
                // The value is shown as a percentage, so 75 gives a label ending in "75%".
                viewBinding.signal.text = "WIFI强度 ${it}%"
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(DeviceSettingUiState::batteryStatusInfo).onEach {
                // The icon depends on both the battery mode and the charge level, so a change to
                // either one redraws it.
                viewBinding.electricQuantity.setImageResource(
                    BatteryIconUtils.INSTANCE.getBatteryIconRes(
                        it.mode, it.electricQuantity
                    )
                )
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(DeviceSettingUiState::chieflyItems).onEach {
                chieflyAdapter.submitList(it)
                // Unlike the other two lists, this one becomes invisible rather than gone when it
                // is empty, so it keeps its space in the layout.
                viewBinding.chieflyRv.isInvisible = it.isEmpty()
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(DeviceSettingUiState::secondlyItems).onEach {
                secondlyAdapter.submitList(it)
                viewBinding.secondlyRv.isVisible = it.isNotEmpty()
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(DeviceSettingUiState::otherItems).onEach {
                otherAdapter.submitList(it)
                viewBinding.otherRv.isVisible = it.isNotEmpty()
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(DeviceSettingUiState::isOwner).onEach {
                // Owners get one label and a hidden guide entry, while users the device is shared
                // with get the other label and a visible guide.
                viewBinding.bottomMenu.text = if (it) "删除设备" else "取消分享"
                viewBinding.settingGuide.isVisible = !it
            }.launchInLifecycle(lifecycle)
            distinctUntilChanged(DeviceSettingUiState::isLoading).onEach {
                // Shows the loading indicator while the flag is true and hides it when the flag is
                // false.
                if (it) showLoading() else hideLoading()
            }.launchInLifecycle(lifecycle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar takes the same color as the status bar so the two look like one band.
        statusBarColor = getParseColor("#DDEDFE")
        titleBar.setBackgroundColor(statusBarColor)

        with(viewBinding) {
            // Tells each list that its own size does not depend on its contents, so item updates
            // need no full relayout.
            chieflyRv.setHasFixedSize(true)
            chieflyRv.adapter = chieflyAdapter

            secondlyRv.setHasFixedSize(true)
            secondlyRv.adapter = secondlyAdapter

            otherRv.setHasFixedSize(true)
            otherRv.adapter = otherAdapter
        }
        bindClicks()
    }

    /**
     * Only the header and the bottom button get listeners here; what each click leads to is
     * decided by the view model.
     */
    private fun bindClicks() {
        with(viewBinding) {
            deviceInfo.setOnClickListener { viewModel.sendViewIntent(DeviceSettingViewIntent.DeviceInfoClick) }
            bottomMenu.setOnClickListener { viewModel.sendViewIntent(DeviceSettingViewIntent.BottomMenuClick) }
        }
    }
}
