package com.ixdevex.icam.feat.advert

/**
 * Events of one ad slot, sent by the platform adverts and forwarded by the dispatchers.
 * onAdShown comes in two forms: implement the one you need; each default hands over to the other.
 */
interface TGAdvertEventCallback {

    /** Asked by an advert whose load finished late: true means the caller stopped waiting. */
    fun isLoadAdTimeOut(): Boolean = false

    /** preLoad: true when the ad was only loaded (no container to show it in yet). */
    fun onAdLoaded(preLoad: Boolean? = null)

    fun onAdLoadFail(code: String, msg: String)

    fun onAdShown() {
        onAdShown(null)
    }

    fun onAdShown(adInfo: AdInfo?) {
        onAdShown()
    }

    fun onAdClicked()

    fun onAdClosed(msg: String? = null)
}
