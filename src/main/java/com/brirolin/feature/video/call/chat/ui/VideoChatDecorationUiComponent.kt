/*
 * Keeps the overlay views of the call screen in step with the view model. On bind it hides the
 * chat duration label and shows the top info bar for the device's uuid. It then observes countdown
 * and elapsed-time text from countingViewModel, and battery, signal, bitrate and frame-rate
 * updates from decorationViewModel. Each top-bar view is made visible when its first update
 * arrives and then stays visible, because no observer here hides them again.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import com.zaldefen.helper.SignalHelper
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.ResourcesUtil
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem

class VideoChatDecorationUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
) : LifecycleUiComponent(activity) {
    private companion object {
        private const val TAG = "_VideoChat_DecorationUiComponent_"
    }

    override fun onComponentBind() {
        TGLog.i(TAG, "[onComponentBind] $this")

        binding.chattingDurationTv.gone()
        binding.cameraPlayerTopInfo.showUI(device.uuid, true)

        // Empty text means hide the countdown. Non-empty text is shown after the
        // device_call_count_down string and a single space.
        vm.countingViewModel.updateSessionEndsCountdown.observe(this) { text ->
            if (text.isEmpty()) {
                binding.sessionEndsCountDownTv.gone()
            } else {
                binding.sessionEndsCountDownTv.visible()
                binding.sessionEndsCountDownTv.text = activity.getString(R.string.device_call_count_down) + " " + text
            }
        }

        vm.countingViewModel.updateChatTimeCounting.observe(this) {
            // Only the label's text is changed here; its visibility is left as it is.
            binding.chattingDurationTv.text = it
        }

        vm.decorationViewModel.updateBatteryStatus.observe(this) {
            binding.cameraPlayerTopInfo.battery.visible()
            // The pair's elements are passed in swapped order: second as the first argument, first
            // as the second.
            binding.cameraPlayerTopInfo.setBattery(it.second, it.first)
        }

        vm.decorationViewModel.updateSignalStatus.observe(this) {
            binding.cameraPlayerTopInfo.signalView.visible()
            // Only the pair's second element reaches the signal icon, passed along with whether
            // the device is a 4G device.
            SignalHelper.setSignalImage(device.is4GDevice(), binding.cameraPlayerTopInfo.signalView, it.second)
        }

        vm.decorationViewModel.updateSpeed.observe(this) {
            binding.cameraPlayerTopInfo.speedView.visible()
            // The raw value is formatted by StringUtils.getBitrateString before display.
            binding.cameraPlayerTopInfo.speedView.text = StringUtils.getBitrateString(it)
        }

        vm.decorationViewModel.updateFrameRate.observe(this) {
            binding.cameraPlayerTopInfo.frameRateView.visible()
            // The frame-rate value is appended directly after the setting_frame_rate string, with
            // no separator added.
            binding.cameraPlayerTopInfo.frameRateView.text = ResourcesUtil.getString(R.string.setting_frame_rate) + it
        }
    }
}
