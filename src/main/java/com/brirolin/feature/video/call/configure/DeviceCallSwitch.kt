/*
 * Per-device state of call messages: whether the phone lets the device's calls show (app
 * notifications on). The device list refreshes it for bell devices; while it is off, the device's
 * settings entry shows a tip leading to the call settings.
 */
package com.brirolin.feature.video.call.configure

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.brirolin.base.toolkit.PreferenceUtil

class DeviceCallSwitch private constructor(private val uuid: String) {

    private val key get() = "device_call_message_switch_$uuid"

    /** Records whether call messages can reach the user now. */
    fun updateCallMessageSwitchStatus(context: Context) {
        PreferenceUtil.setBoolean(context, key, NotificationManagerCompat.from(context).areNotificationsEnabled())
    }

    /** True while call messages are off, last seen by updateCallMessageSwitchStatus. */
    fun shouldShowCallSettingTips(context: Context): Boolean {
        if (!PreferenceUtil.contains(context, key)) {
            updateCallMessageSwitchStatus(context)
        }
        return !PreferenceUtil.getBoolean(context, key, true)
    }

    companion object {
        @JvmStatic
        fun create(uuid: String): DeviceCallSwitch = DeviceCallSwitch(uuid)
    }
}
