/*
 * Receives ad events for the device-list native ad. Only onAdShown acts, by posting an AdShowedMsg
 * tagged DEVICE_LIST_NATIVE on the default EventBus. The other callbacks do nothing, and the class
 * is open so they can be overridden.
 */
package com.tg.message.helper

import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.tg.appcommon.event.AdShowedMsg
import com.tg.appcommon.event.AdType

import org.greenrobot.eventbus.EventBus

open class TGAdDeviceListNative: TGAdvertEventCallback {

    override fun onAdLoaded(preLoad: Boolean?) {
    }

    override fun onAdLoadFail(code: String, msg: String) {
    }

    override fun onAdClicked() {
    }

    override fun isLoadAdTimeOut(): Boolean {
        return super.isLoadAdTimeOut()
    }

    override fun onAdShown(adInfo: AdInfo?) {
        EventBus.getDefault().post(AdShowedMsg(AdType.DEVICE_LIST_NATIVE))
    }

    override fun onAdClosed(hashCode: String?) {
    }

}
