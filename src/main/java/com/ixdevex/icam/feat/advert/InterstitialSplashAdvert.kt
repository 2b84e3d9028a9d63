/*
 * Presents an interstitial advert, built by the given factory, as a splash advert. Loading,
 * showing, closing, readiness and the no-fill check are all handed to that interstitial. Its
 * events go on to whatever splash callback is set when each event arrives. A load failure is split
 * in two: a no-fill code becomes onAdEmpty, and any other code stays onAdLoadFail. Load and show
 * store the container before they delegate.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.tg.appcommon.android.TGLog

/**
 * Splash slot of a platform whose SDK here offers its full-screen ad only as an interstitial: the
 * splash is loaded and shown through that interstitial, and its events are passed on as splash events.
 */
abstract class InterstitialSplashAdvert(
    activity: Activity,
    container: ViewGroup?,
    coldMode: Boolean,
    adId: String,
    adLoadTimeoutMs: Int?,
    private val logTag: String,
    interstitialOf: (Activity, ViewGroup?, String, Int?) -> TGInterstitialAdvert
) : TGSplashAdvert(
    activity = activity,
    container = container,
    coldMode = coldMode,
    adId = adId,
    adLoadTimeoutMs = adLoadTimeoutMs
) {

    /**
     * The interstitial is built in the constructor with this.adId, the value the base class holds.
     * Its callback reads the splash callBack on every event instead of capturing it, so a callback
     * set after construction still gets events, and events are dropped while none is set.
     */
    private val interstitial = interstitialOf(activity, container, this.adId, adLoadTimeoutMs).apply {
        callBack = object : TGAdvertEventCallback {
            // Gives false when no splash callback is set.
            override fun isLoadAdTimeOut(): Boolean = this@InterstitialSplashAdvert.callBack?.isLoadAdTimeOut() == true

            override fun onAdLoaded(preLoad: Boolean?) {
                this@InterstitialSplashAdvert.callBack?.onAdLoaded(preLoad)
            }

            override fun onAdLoadFail(code: String, msg: String) {
                TGLog.i(logTag, "splash load fail code = $code msg = $msg")
                val cb = this@InterstitialSplashAdvert.callBack
                // The code is checked by the interstitial's own no-fill rule (through
                // isNoFillAdErrorCode below). On a no-fill code the splash callback gets onAdEmpty
                // instead of a load failure.
                if (isNoFillAdErrorCode(code)) cb?.onAdEmpty() else cb?.onAdLoadFail(code, msg)
            }

            override fun onAdShown() {
                this@InterstitialSplashAdvert.callBack?.onAdShown()
            }

            override fun onAdClicked() {
                this@InterstitialSplashAdvert.callBack?.onAdClicked()
            }

            override fun onAdClosed(msg: String?) {
                this@InterstitialSplashAdvert.callBack?.onAdClosed(msg)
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
        // Uses the activity from construction when the caller passes null.
        interstitial.loadAdvert(type, isTimeoutLoad, activity ?: this.activity, container, adLoadTimeoutMs)
    }

    override fun showAdvert(container: ViewGroup) {
        this.container = container
        // Shows in the activity held by the base class, not one passed by the caller.
        interstitial.showAdvert(activity, container)
    }

    override fun closeAdvert() {
        interstitial.closeAdvert()
    }

    override fun isAdReady(): Boolean = interstitial.isAdReady()

    /**
     * This is the same rule that onAdLoadFail applies above, so both parts agree on which codes
     * mean no fill.
     */
    override fun isNoFillAdErrorCode(errorCode: String): Boolean = interstitial.isNoFillAdErrorCode(errorCode)
}
