/*
 * Clicks of the device settings screen that the view model handles.
 */
package com.ixdevex.icam.feat.device_setting.main

sealed class DeviceSettingViewIntent {
    object DeviceInfoClick : DeviceSettingViewIntent()
    object BottomMenuClick : DeviceSettingViewIntent()
}
