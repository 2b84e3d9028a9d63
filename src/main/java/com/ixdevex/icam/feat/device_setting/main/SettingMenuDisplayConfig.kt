/*
 * Decides once, at construction, which optional menu entries the settings screen shows for one
 * device. The device's features come from the local store by uuid, or are derived from the device
 * itself when the store has none. Whether the device is owned rather than shared gates most
 * entries.
 */
package com.ixdevex.icam.feat.device_setting.main

import com.tg.app.helper.DeviceFeatureHelper
import com.brirolin.module.camera.hub.CameraHub
import com.brirolin.module.device.feature.DeviceFeature
import com.brirolin.module.device.feature.DeviceFeatureObjectBox
import com.tg.appcommon.business.IAppModule
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

class SettingMenuDisplayConfig(device: DeviceItem) {
    val shareDisplay: Boolean
    val serverListDisplay: Boolean
    val batteryManageDisplay: Boolean
    val recordVideoManageDisplay: Boolean
    val installGuideDisplay: Boolean
    val volumeSettingDisplay: Boolean

    private val appModule: IAppModule
    private val feature: DeviceFeature
    private val notShared: Boolean

    init {
        this.appModule = TGBusiness.getAppModule()

        this.feature = DeviceFeatureObjectBox.queryDeviceFeature(device.uuid)
            ?: DeviceFeatureHelper.getDeviceFeatureByDevice(device)
        this.notShared = !device.isShare()

        // Shown only to the owner, when local AP connect is off and the app module reports a
        // third-party app.
        this.shareDisplay = this.notShared
                && !CameraHub.getInstance().isEnableLocalApConnect
                && this.appModule.isThirdPartyApp()
        this.serverListDisplay = true
        this.batteryManageDisplay = this.notShared
        this.recordVideoManageDisplay = this.notShared
        this.installGuideDisplay = true
        // Example: an owned device that is neither a lock bell nor a passive doorbell, lacking
        // speaker tuning, still shows volume if microphone setting is supported.
        this.volumeSettingDisplay = !DeviceItemHelper.isLockBell(device)
                && this.notShared
                && !DeviceItemHelper.isPassiveDoorBellDevice(device)
                && (this.feature.supportSpeakerTune
                || DeviceFeatureHelper.isSupportMicrophoneSetting(this.feature))
    }
}
