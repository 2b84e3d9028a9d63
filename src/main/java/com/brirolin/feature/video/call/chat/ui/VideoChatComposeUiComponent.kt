/*
 * Acts as the parent component of the video call screen. When bound, it pads the root layout below
 * the status bar and observes three view-model signals: finish the activity now, finish it after a
 * delay, or show or cancel a background call notification. After that it binds four child
 * components. All children share the same activity, device, view binding and view model, so call
 * state reaches them through the view model rather than from this component. isLive goes to the
 * player and control children, while requestMoment and extraMap go only to the control child.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import com.brirolin.base.toolkit.DisplayUtils
import com.brirolin.base.toolkit.ui
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.feature.video.call.notification.DeviceCallBackgroundNotification
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem

open class VideoChatComposeUiComponent(
    val activity: Activity,
    val device: DeviceItem,
    val requestMoment: Long,
    val binding: BrirolinActivityDeviceCallBinding,
    val vm: VideoChatComposeViewModel,
    private val isLive: Boolean,
    private val extraMap: String,
) : LifecycleUiComponent(activity) {
    companion object {
        const val TAG = "_VideoChat_VideoChatUiComponent_"

        /**
         * Delay for the finishActivityWithDelay signal: 2_000 ms means the activity closes two
         * seconds after the signal fires.
         */
        private const val FINISH_DELAY_MS = 2_000L
    }

    /**
     * Called only at the end of onComponentBind, after the activity-level observers are
     * registered. Children are bound in the order player, loading, control, decoration.
     */
    private fun bindChildComponents() {
        bindUiComponent(
            VideoChatPlayerUiComponent(
                activity,
                device,
                binding,
                vm,
                isLive,
            )
        )

        bindUiComponent(
            VideoChatLoadingUiComponent(
                activity,
                device,
                binding,
                vm,
            )
        )

        bindUiComponent(
            VideoChatControlUiComponent(
                activity,
                device,
                requestMoment,
                binding,
                vm,
                isLive,
                extraMap
            )
        )

        bindUiComponent(
            VideoChatDecorationUiComponent(
                activity,
                device,
                binding,
                vm,
            )
        )
    }

    override fun onComponentBind() {
        TGLog.i(TAG, "[onComponentBind] activity = $activity, instance = $this, requestMoment = $requestMoment")

        // Top padding equal to the status bar height keeps the call content from drawing
        // underneath the status bar.
        binding.videoChatRoot.setPadding(0, DisplayUtils.statusBarHeight(activity), 0, 0)

        vm.finishActivity.observe(this) {
            activity.finish()
        }

        vm.finishActivityWithDelay.observe(this) {
            // The finish call is posted through ui with FINISH_DELAY_MS, so any other finish
            // signal that arrives in the meantime closes the activity sooner.
            ui({ activity.finish() }, FINISH_DELAY_MS)
        }

        vm.displayBackgroundNotification.observe(this) {
            // Only an explicit true shows the notification, and only while the activity is not
            // finishing. False, null, or true during finishing all go to the cancel branch.
            if (it == true && !activity.isFinishing) {
                DeviceCallBackgroundNotification.showNotification(activity, device.name)
            } else {
                DeviceCallBackgroundNotification.cancelNotification(activity)
            }
        }

        bindChildComponents()
    }
}
