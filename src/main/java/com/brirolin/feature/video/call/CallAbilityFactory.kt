/*
 * Builds the DeviceAbility flags for a call screen from the device's abilities string, its attrs
 * and a DeviceFeature, then returns them.
 */
package com.brirolin.feature.video.call

import com.ixdevex.icam.core.common.serialization.fromJson
import com.brirolin.module.device.feature.DeviceFeature
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

object CallAbilityFactory {

    @JvmStatic
    fun create(device: DeviceItem, feature: DeviceFeature): DeviceAbility {
        val mAbility = DeviceAbility()
        // If abilities fails to parse, the error is only logged and deviceCallEnable keeps
        // DeviceAbility's initial value, while the other flags are still set.
        try {
            val abilities = device.abilities
            val deviceAbilities = fromJson(abilities, DeviceAbilities::class.java)
            mAbility.deviceCallEnable = deviceAbilities!!.getCanDoorBell()
        } catch (e: Exception) {
            TGLog.e("CallAbilityFactory", e.toString())
        }

        mAbility.voiceCaptorEnable = !DeviceItemHelper.onlyPicture(device.attrs)
        mAbility.videoCaptorEnable =
            !DeviceItemHelper.onlyPicture(device.attrs) && !DeviceItemHelper.onlyAudioAndPicture(
                device.abilities
            )
        // Voice playback follows the video captor flag, so it is false whenever either helper
        // check is true.
        mAbility.voicePlayEnable = mAbility.videoCaptorEnable
        mAbility.videoPlayEnable = feature.videoPlayEnable()
        return mAbility
    }
}
