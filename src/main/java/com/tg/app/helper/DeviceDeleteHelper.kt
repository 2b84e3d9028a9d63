/*
 * Deletes a device either from local storage only or through the server, then removes everything
 * cached for it: ObjectBox records, the thumbnail, per-device preferences and stored feature and
 * settings data. Both public paths share the internal remove helpers, navigate to a device list
 * and finish the calling settings screen. deleteFromLocal runs its steps immediately;
 * deleteFromServer does its cleanup only after the server reports success, on the main thread.
 */
package com.tg.app.helper

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.module.camera.hub.CameraHub
import com.brirolin.module.device.feature.DeviceFeatureObjectBox
import com.ixdevex.icam.core.base.widget.status.loading.Loading
import com.tg.app.R
import com.tg.app.TGSdk
import com.tg.app.activity.device.LocalDeviceListActivtiy
import com.tg.app.util.LocalThumbnailUtils
import com.tg.app.util.ObjectBoxUtil
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.android.TGToast
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceItem_
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper
import com.tg.network.socket.http.TGHttp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Objects

object DeviceDeleteHelper {
    internal fun removeZoomPrefs(activity: Activity, item: DeviceItem) {
        // Keys are "<prefix>_<uuid>", so uuid "abc" gives "pre_lenses_cap_zoon_near_abc"; removal
        // only works if these strings match the keys used when saving.
        val key1 = String.format("%s_%s", "pre_lenses_cap_zoon_near", item.uuid)
        PreferenceUtil.remove(activity, key1)
        val key2 = String.format("%s_%s", "pre_lenses_cap_zoon_far", item.uuid)
        PreferenceUtil.remove(activity, key2)
    }

    internal fun removeSettingPrefs(activity: Activity, item: DeviceItem) {
        // Most keys append the user id straight after the uuid with no separator, so uuid "abc"
        // and user 7 give "pre_settings_battery_uuid_abc7"; the "device_battery_uuid_" key has no
        // user id.
        val userId = PreferenceUtil.getInt(activity, "pre_user_id")
        PreferenceUtil.remove(activity, "pre_settings_battery_uuid_${item.uuid}${userId}")
        PreferenceUtil.remove(activity, "pre_settings_signal_uuid_${item.uuid}${userId}")
        PreferenceUtil.remove(activity, "pre_settings_frame_rate_uuid_${item.uuid}${userId}")
        PreferenceUtil.remove(activity, "device_battery_uuid_${item.uuid}")
        PreferenceUtil.remove(activity, "pre_settings_video_uuid_${item.uuid}${userId}")
        PreferenceUtil.remove(activity, "pre_settings_bitrate_uuid_${item.uuid}${userId}")
    }

    internal fun removeSettingsInfo(item: DeviceItem) {
        val deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo()
        var deviceSettingsInfo = ObjectBoxHelper.getDeviceSettingsInfo().query()
            .equal(DeviceSettingsInfo_.uuid, item.uuid).build().findFirst()

        // Only the first matching record is removed, and only when it has a nonzero id, which
        // ObjectBox assigns once a record is stored.
        if (deviceSettingsInfo != null && deviceSettingsInfo.id != 0L) {
            deviceSettingsInfoBox.remove(deviceSettingsInfo)
        }
    }

    internal fun removeDeviceFeature(item: DeviceItem) {
        val deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature()
        val deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(item.uuid)
        // Either the box or the record may be null; in that case nothing is removed.
        if (deviceFeatureBox != null && deviceFeature != null) {
            deviceFeatureBox.remove(deviceFeature)
        }
    }

    fun deleteFromLocal(activity: Activity, deviceItem: DeviceItem) {
        val deviceItemBox = ObjectBoxUtil.getDeviceItem()
        // requireNonNull throws if the box is missing, before any other cleanup runs; the query
        // removes every stored item with this uuid.
        Objects.requireNonNull(deviceItemBox).query().equal(DeviceItem_.uuid, deviceItem.uuid)
            .build().remove()
        LocalThumbnailUtils.getInstance().deleteBitmap(deviceItem.uuid)
        PreferenceUtil.setString(activity, deviceItem.uuid, "")
        removeZoomPrefs(activity, deviceItem)

        TGToast.showToast(R.string.delete_success)
        val localNum = PreferenceUtil.getInt(activity, "pre_device_local_num", 0)
        PreferenceUtil.setBoolean(activity, "${deviceItem.id}_mute_on", false)
        // No lower bound is applied, so a stored count of 0 becomes -1.
        PreferenceUtil.setInt(activity, "pre_device_local_num", localNum - 1)

        val listIntent = Intent(activity, LocalDeviceListActivtiy::class.java)
        // With NEW_TASK and CLEAR_TOP, an existing list activity is brought forward and the
        // activities above it are cleared.
        listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        activity.startActivity(listIntent)
        // Unlike the server path, the local path does not clear stored settings info or the
        // setting preferences.
        removeDeviceFeature(deviceItem)
        activity.finish()
    }

    fun deleteFromServer(activity: Activity, deviceItem: DeviceItem) {
        // Loading is shown before the request and hidden in onFinish; the request runs on the io
        // scheduler and callbacks arrive on the main thread, so the activity UI calls are valid
        // there.
        (activity as? Loading)?.showLoading()
        val paramMap = HashMap<String, String>()
        // The server is keyed by the numeric device id, while local cleanup is keyed by uuid.
        paramMap["device_id"] = deviceItem.id.toString()
        TGHttp.getInstance().deleteDevice(paramMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ClientObserver<String>(){
                override fun onSuccess(t: String?) {
                    LocalThumbnailUtils.getInstance().deleteBitmap(deviceItem.uuid)
                    CameraHub.getInstance().setEnableLocalApConnect(false)
                    TGToast.showToast(R.string.delete_success)
                    PreferenceUtil.setString(activity, deviceItem.uuid, "")
                    removeZoomPrefs(activity, deviceItem)

                    CameraHub.getInstance().removeCamera(deviceItem.uuid)
                    val preNum = PreferenceUtil.getInt(activity, "pre_device_num", 0)
                    PreferenceUtil.setInt(activity, "pre_device_num", preNum - 1)
                    // A host app receives event code 2 with a JSON body such as {"uuid":"abc"}
                    // instead of being sent to the device list page.
                    if (TGSdk.getInstance().isThirdPartyApp){
                        val param = JSONObject()
                        try {
                            param["uuid"] = deviceItem.uuid
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val jsonStr = param.toJSONString()
                        TGLog.d("param = $jsonStr")
                        // 2: the device was deleted
                        TGSdk.getInstance().notifyThirdPartyApp(2, param.toJSONString())
                    } else
                        ActivityHelper.gotoDeviceListPage(activity)
                    // The remaining cleanup runs after navigation has been started but before the
                    // activity finishes.
                    removeDeviceFeature(deviceItem)
                    removeSettingsInfo(deviceItem)
                    removeSettingPrefs(activity, deviceItem)
                    activity.finish()
                }

                override fun onFinish() {
                    (activity as? Loading)?.hideLoading()
                }

                // On error only the server message is shown; no data is cleared and the activity
                // stays open.
                override fun onResponseError(code: Int, errorInfo: String) {
                    TGToast.showToast(errorInfo)
                }

            })
    }
}
