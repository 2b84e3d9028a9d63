/*
 * What the device settings screen shows: the header (name, signal, battery) and its three lists.
 */
package com.ixdevex.icam.feat.device_setting.main

import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo

data class DeviceSettingUiState(
    val deviceName: String = "",
    val deviceSignalStrength: Int = 0,
    val batteryInfo: BatteryStatusInfo = BatteryStatusInfo(0, 0, 0),
    val serverItems: List<SettingItem> = emptyList(),
    val manageItems: List<SettingItem> = emptyList(),
    val otherItems: List<SettingItem> = emptyList(),
    val isOwner: Boolean = false,
    val isLoading: Boolean = false,
) {
    val name: String get() = deviceName

    // signal level 0-100
    val signal: Int get() = deviceSignalStrength

    val batteryStatusInfo: BatteryStatusInfo get() = batteryInfo

    // first list: the device's services
    val chieflyItems: List<SettingItem> get() = serverItems

    // second list: guide, battery and recording management
    val secondlyItems: List<SettingItem> get() = manageItems
}
