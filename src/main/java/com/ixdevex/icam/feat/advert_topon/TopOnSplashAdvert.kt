package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.tg.appcommon.android.TGLog

/**
 * TopOn splash slot. The TopOn SDK this build carries offers its full-screen ad as an
 * interstitial, so the splash is loaded and shown through [TopOnInterstitialAdvert] and its
 * events are passed on as splash events.
 */
class TopOnSplashAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    splashId: String = "",
    adLoadTimeoutMs: Int? = 0
) : TGSplashAdvert(
    activity = activity,
    container = container,
    coldMode = coldMode,
    adId = splashId.ifEmpty { if (coldMode) TopOnConfig().splashId else TopOnConfig().hotStartId },
    adLoadTimeoutMs = adLoadTimeoutMs
) {

    private val interstitial = TopOnInterstitialAdvert(activity, container, adId, adLoadTimeoutMs).apply {
        callBack = object : TGAdvertEventCallback {
            override fun isLoadAdTimeOut(): Boolean = this@TopOnSplashAdvert.callBack?.isLoadAdTimeOut() == true

            override fun onAdLoaded(preLoad: Boolean?) {
                this@TopOnSplashAdvert.callBack?.onAdLoaded(preLoad)
            }

            override fun onAdLoadFail(code: String, msg: String) {
                TGLog.i(LOG_TAG, "TopOn splash load fail code = $code msg = $msg")
                val cb = this@TopOnSplashAdvert.callBack
                if (isNoFillAdErrorCode(code)) cb?.onAdEmpty() else cb?.onAdLoadFail(code, msg)
            }

            override fun onAdShown() {
                this@TopOnSplashAdvert.callBack?.onAdShown()
            }

            override fun onAdClicked() {
                this@TopOnSplashAdvert.callBack?.onAdClicked()
            }

            override fun onAdClosed(msg: String?) {
                this@TopOnSplashAdvert.callBack?.onAdClosed(msg)
            }
        }
    }

    override fun loadAdvert(
        type: Int,
        isTimeoutLoad: Int,
        activity: Activity?,
        container: ViewGroup?,
        adLoadTimeoutMs: Int?
    ) {
        this.container = container
        interstitial.loadAdvert(type, isTimeoutLoad, activity ?: this.activity, container, adLoadTimeoutMs)
    }

    override fun showAdvert(container: ViewGroup) {
        this.container = container
        interstitial.showAdvert(activity, container)
    }

    override fun closeAdvert() {
        interstitial.closeAdvert()
    }

    override fun isAdReady(): Boolean = interstitial.isAdReady()

    override fun isNoFillAdErrorCode(errorCode: String): Boolean = interstitial.isNoFillAdErrorCode(errorCode)

    companion object {
        private const val LOG_TAG = "TGAdvertLog_TopOnSplashAdvert"
    }
}
