/*
 * Wraps a TGAdvertEventCallback for native adverts and passes every event straight through to it.
 * The one exception is a load failure: it first closes the dispatcher's current advert and logs
 * it, then forwards the failure.
 */
package com.tg.icam.core.feat.advert

import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.tg.appcommon.android.TGLog

/**
 * 广告事件分发器
 */
class NativeAdvertEventCallback (private val callBack: TGAdvertEventCallback, private val dispatcher: AdvertNativeDispatcher):
    TGAdvertEventCallback {

    override fun isLoadAdTimeOut(): Boolean {
        return callBack.isLoadAdTimeOut()
    }

    override fun onAdClicked() {
        callBack.onAdClicked()
    }

    override fun onAdClosed(hashCode: String?) {
        callBack.onAdClosed(hashCode)
    }

    override fun onAdLoadFail(code: String, msg: String) {
        val currentAdvert = dispatcher.currentAdvert
        // The failed advert is closed before the wrapped callback hears of the failure; if there
        // is no current advert, the close is skipped.
        currentAdvert?.closeAdvert()
        TGLog.i(AdvertNativeDispatcher.TAG,"onAdLoadFail currentNativeAdvert = ${dispatcher.currentAdvert.toString()} code = $code msg = $msg")
        callBack.onAdLoadFail(code, msg)
    }

    override fun onAdLoaded(preLoad: Boolean?) {
        callBack.onAdLoaded(preLoad)
    }

    override fun onAdShown(adInfo: AdInfo?) {
        callBack.onAdShown(adInfo)
    }

}
