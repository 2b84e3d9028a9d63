/*
 * Runs device-setting actions for one device on behalf of the settings activity. These are
 * confirmation dialogs for deleting a device or leaving a shared one, opening a cloud service
 * page, and jumping to a setting screen. Every action ends in a call on the app module from
 * TGBusiness, which is fetched lazily once per helper. Setting jumps also pass a stored settings
 * record for the device, which is loaded on first use.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

import android.app.Activity
import android.view.View
import com.ixdevex.icam.feat.device_setting.R
import com.brirolin.base.toolkit.NetworkUtil
import com.brirolin.module.camera.hub.CameraHub
import com.tg.appcommon.android.TGAlertDialog
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGToast
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper

class SettingCompatHelper(
    private val activity: Activity,
    private val deviceItem: DeviceItem,
) {

    /**
     * Looks up the stored record by device uuid. If none exists, it builds one in memory from the
     * device item's id, uuid, online flag (is_online == 1), firmware, timezone and is_open,
     * without storing it here. It is computed once, on the first settingDoJump.
     */
    private val settingsInfo = lazy {
        var deviceSettingsInfo = ObjectBoxHelper.getDeviceSettingsInfo().query()
            .equal(DeviceSettingsInfo_.uuid, deviceItem.uuid)
            .build()?.findFirst()
        if (null == deviceSettingsInfo) {
            deviceSettingsInfo = DeviceSettingsInfo()
            deviceSettingsInfo.deviceID = deviceItem.id
            deviceSettingsInfo.uuid = deviceItem.uuid
            deviceSettingsInfo.online = deviceItem.is_online == 1
            deviceSettingsInfo.firmware_id = deviceItem.firmware_id
            deviceSettingsInfo.timezone = deviceItem.timezone
            deviceSettingsInfo.deviceStatus = deviceItem.is_open
        }
        return@lazy deviceSettingsInfo
    }

    private val appModule = lazy {
        return@lazy TGBusiness.getAppModule()
    }

    private val getSettingsInfo
        get() = settingsInfo.value

    private val getAppModule
        get() = appModule.value

    private fun onDeleteCancel(view: View?) {

    }

    private fun onStopShareCancel(view: View?) {

    }

    private fun handleDeleteDevice(view: View?) {
        // With local AP connection enabled, the device is removed locally with no network check.
        // Otherwise a connected network is required, and without one a toast is shown and nothing
        // is deleted.
        if (CameraHub.getInstance().isEnableLocalApConnect) {
            getAppModule.deleteLocalDevice(activity, deviceItem)
        } else {
            val network: Boolean = NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())
            if (!network) {
                TGToast.showToast(R.string.txt_network_anomaly)
                return
            }
            getAppModule.deleteServerDevice(activity, deviceItem)
        }
    }

    /**
     * Performs the same removal as handleDeleteDevice, local or server, with the same network
     * check.
     */
    private fun handleStopSharing(view: View?) {
        if (CameraHub.getInstance().isEnableLocalApConnect) {
            getAppModule.deleteLocalDevice(activity, deviceItem)
        } else {
            val network: Boolean = NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())
            if (!network) {
                TGToast.showToast(R.string.txt_network_anomaly)
                return
            }
            getAppModule.deleteServerDevice(activity, deviceItem)
        }
    }

    /**
     * The positive button triggers the deletion, and the cancel handler is empty.
     */
    fun deleteDevice() {
        TGAlertDialog(activity).builder(R.layout.dialog_custom_style4)
            .setTitle(R.string.delete_device)
            .setMessage(R.string.dialog_delete_device_desc)
            .setPositiveButton(R.string.delete_device_confirm) { view -> handleDeleteDevice(view) }
            .setNegativeButton(activity.getString(R.string.brirolin_cancel)) { view -> onDeleteCancel(view) }
            .show()
    }

    fun stopSharingDevice() {
        TGAlertDialog(activity).builder()
            .setTitle(R.string.settings_exit_share_confirm)
            .setPositiveButton(R.string.brirolin_confirm) { view -> handleStopSharing(view) }
            .setNegativeButton(activity.getString(R.string.brirolin_cancel)) { view -> onStopShareCancel(view) }
            .show()
    }

    fun openService(url: String) {
        getAppModule.openCloudServicePage(activity, deviceItem, url)
    }

    /**
     * Forces the lazy settings record, so the first call performs the database lookup.
     */
    fun settingDoJump(type: Int, title: String) {
        getAppModule.settingHelperDoJump(activity,type,getSettingsInfo,deviceItem,title)
    }
}
