/*
 * Where the install guide goes after its last page: the signal check of the device.
 */
package com.ixdevex.icam.feat.device_setting.guide

import com.tg.data.bean.DeviceItem

sealed class InstallGuideUiEffect {
    data class NavSignalDetection(val deviceItem: DeviceItem) : InstallGuideUiEffect()
}
