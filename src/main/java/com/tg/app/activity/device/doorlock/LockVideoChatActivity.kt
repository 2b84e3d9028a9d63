/*
 * The call screen of a lock bell: the video call with the unlock button and password dialog.
 */
package com.tg.app.activity.device.doorlock

import android.app.Activity
import com.brirolin.feature.video.call.chat.VideoChatActivity
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.data.bean.DeviceItem

class LockVideoChatActivity : VideoChatActivity() {

    override fun createViewDelete(
        activity: Activity,
        device: DeviceItem,
        triggerMoment: Long,
        binding: BrirolinActivityDeviceCallBinding,
        tumble: Boolean,
        extraMap: String
    ): VideoChatComposeUiComponent =
        LockVideoChatComposeComposeUiComponent(activity, device, triggerMoment, binding, videoChatComposeViewModel, tumble)
}
