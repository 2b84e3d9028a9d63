/*
 * One-off results of the device settings screen: where to go next, a toast, delete or stop sharing.
 */
package com.ixdevex.icam.feat.device_setting.main

/**
 * Subtypes without data are singletons, so the screen handles each by its type alone; NavService
 * carries a url, and DeleteDevice and StopSharing carry the uuid of the device to act on.
 */
sealed class DeviceSettingUiEffect {
    object NavDeviceInfo : DeviceSettingUiEffect()
    object NavShare : DeviceSettingUiEffect()
    object NavInstallGuide : DeviceSettingUiEffect()
    data class NavService(val url: String) : DeviceSettingUiEffect()
    object NavBatteryManage : DeviceSettingUiEffect()
    object NavVideoRecordManage : DeviceSettingUiEffect()
    object NavNotificationSetting : DeviceSettingUiEffect()
    object NavCallSetting : DeviceSettingUiEffect()
    object NavVolumeSetting : DeviceSettingUiEffect()
    object NavRestartDevice : DeviceSettingUiEffect()
    object NavMore : DeviceSettingUiEffect()
    data class DeleteDevice(val deviceUuid: String) : DeviceSettingUiEffect()
    data class StopSharing(val deviceUuid: String) : DeviceSettingUiEffect()
    /**
     * Toast carries the message text itself, not a resource id.
     */
    data class Toast(val msg: String) : DeviceSettingUiEffect()
}
