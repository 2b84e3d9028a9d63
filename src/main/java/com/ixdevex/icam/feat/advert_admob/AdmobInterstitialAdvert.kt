/*
 * Loads and shows a full-screen AdMob interstitial and reports progress through the inherited
 * TGInterstitialAdvert callback. loadAdvert returns early while a load is running or when consent
 * does not allow requests. If an ad is already held, loadAdvert shows it at once. Otherwise it
 * stores the activity and container, defaults the unit id to the config's interstitial id and
 * starts InterstitialAd.load; a successful load stores the ad and shows it immediately. showAdvert
 * lets a caller supply a new activity and container to show a held ad. The ad stays held until
 * closeAdvert drops it.
 */
package com.ixdevex.icam.feat.advert_admob

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog

class AdmobInterstitialAdvert constructor(
    activity: Activity? = null,
    container: ViewGroup? = null,
    adId: String = "",
    extralInfo: Int? = 0
) : TGInterstitialAdvert(activity, container, adId, null, extralInfo) {

    companion object {
        private const val TAG = "TGAdvertLog_AdmobInterstitialAdvert"
    }

    /**
     * Holds the loaded ad; null means no ad is ready, and isAdReady checks only this.
     */
    private var interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    private var shownFlag = false
    /**
     * Set before a load starts and cleared in both load callbacks, so a second loadAdvert during a
     * load is dropped without any callback.
     */
    private var isLoading = false
    private val config = AdmobConfig()
    private val consentManager: GoogleMobileAdsConsentManager

    init {
        // Consent is read from the application-wide manager, not from the activity passed in.
        consentManager = GoogleMobileAdsConsentManager.getInstance(TGApplicationBase.getApplication())
    }

    private fun showInterstitial() {
        // With no live activity, a load failure with code "0" is reported, so callers handle it
        // the same way as a failed load.
        if (isActivityUnavailable()) {
            TGLog.i(
                "TGAdvertLog_AdmobSplashAdvert",
                "Admob插屏广告展示失败-activity  null or Destroyed"
            )
            callBack?.onAdLoadFail("0", "activity  null or Destroyed")
            return
        }
        val ad = interstitialAd
        val cv = container

        // Nothing can be shown without a loaded ad and a container
        if (ad == null || cv == null) {
            TGLog.i(
                TAG,
                "TopOn广告展示失败 container = $container, activity = $activity"
            )
            return
        }
        // Only the container is made visible; the interstitial itself is drawn full screen over
        // the activity.
        cv.visibility = View.VISIBLE
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                TGLog.i(TAG, "onAdClicked")
                callBack?.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                TGLog.i(TAG, "onAdDismissedFullScreenContent")
                callBack?.onAdClosed()
            }

            // A failure to show is reported as a close, so the caller's flow ends the same way as
            // after a dismissal.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                TGLog.i(TAG, "onAdFailedToShowFullScreenContent")
                callBack?.onAdClosed()
            }

            // onAdShown is tied to the impression; onAdShowedFullScreenContent only writes a log
            // line.
            override fun onAdImpression() {
                TGLog.i(TAG, "onAdImpression")
                callBack?.onAdShown()
            }

            override fun onAdShowedFullScreenContent() {
                TGLog.i(TAG, "onAdShowedFullScreenContent")
            }
        }
        activity?.let {
            interstitialAd?.show(it as Activity)
        }
    }


    private fun isActivityUnavailable(): Boolean {
        // Returns true when activity is null, already destroyed, or reported by AppUtil as
        // finishing or destroyed.
        return if (activity == null) true else !(activity != null && !(activity as Activity?)!!.isDestroyed())
                || AppUtil.isActivityFinishingOrDestroyed(activity)
    }

    override fun closeAdvert() {
        TGLog.i(
            TAG,
            "Admob插屏广告关闭 interstitialAd = $interstitialAd"
        )
        // Only the reference is dropped, so the next loadAdvert requests a fresh ad.
        if (interstitialAd != null) {
            interstitialAd = null
        }
    }

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        container: ViewGroup?,
        extralInfo: Int?
    ) {
        if (isLoading || !consentManager.canRequestAds) {
            TGLog.i(
                TAG,
                "isLoadingAd = $isLoading,canRequestAds = ${consentManager.canRequestAds}"
            )
            return
        }
        TGLog.i(
            TAG,
            "activity = $activity,  callBack = $callBack, interstitialAd = $interstitialAd width = $width, height = $height"
        )
        if (isAdReady()) {
            TGLog.i(TAG, "Admob插屏广告开始展示")
            // When an ad is already held, onAdLoaded is reported with true if no container is
            // stored, as in the load callback. The ad is then shown with the activity and container
            // stored earlier, because this path does not store the parameters.
            callBack?.onAdLoaded(this.container == null)
            showInterstitial()
            return
        }
        isLoading = true
        activity?.let { setActivity(it) }
        TGLog.i(
            "TGAdvertLog",
            "activity = $activity, container = ${this.container}"
        )
        if (StringUtils.isEmpty(adId)) {
            adId = config.interstitialId
        }
        val adRequest: AdRequest = AdRequest.Builder().build()
        // The container is replaced even when null, while the activity is updated only when one is
        // given.
        this.container = container
        shownFlag = false
        TGLog.i(
            TAG,
            "activity = $activity, container = $container callBack = $callBack, InterstitialAdvert = $interstitialAd"
        )
        //广告单元id为空使用默认的
        if (StringUtils.isEmpty(adId)) {
            adId = config.interstitialId
        }
        // Without an activity, the load uses the application context; showing still needs the
        // stored activity later.
        InterstitialAd.load(
            if (activity == null) TGApplicationBase.getApplicationContext() else activity,
            adId, adRequest,
            object :
                InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    TGLog.i(
                        TAG,
                        "onAdFailedToLoad code  = " + loadAdError.code + " msg = " + loadAdError.message
                    )
                    interstitialAd = null
                    isLoading = false
                    callBack?.onAdLoadFail(loadAdError.code.toString(), loadAdError.message)
                }

                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                    TGLog.i(
                        TAG,
                        "Admob插屏广告加载成功: ${this@AdmobInterstitialAdvert.container}"
                    )
                    isLoading = false
                    // The flag is true when no container is stored, which is the case where
                    // showInterstitial returns without showing.
                    callBack?.onAdLoaded(this@AdmobInterstitialAdvert.container == null)
                    this@AdmobInterstitialAdvert.interstitialAd = interstitialAd
                    // This check always passes because the ad was just stored, so a successful
                    // load is shown at once.
                    if (isAdReady()) {
                        showInterstitial()
                    }
                }
            }
        )
    }

    override fun showAdvert(activity: Activity, container: ViewGroup?) {
        TGLog.i(
            TAG,
            "Admob插屏广告展示 activity = $activity"
        )
        // Both values replace the stored ones. If no ad is held, nothing is shown and no callback
        // fires.
        setActivity(activity)
        this.container = container
        if (isAdReady()) {
            showInterstitial()
        }
    }

    override fun isAdReady(): Boolean {
        return interstitialAd != null
    }

    override fun isNoFillAdErrorCode(code: String): Boolean {
        // Exactly these four codes count as no-fill; matching uses string equality, so a code with
        // extra characters does not match.
        return StringUtils.equals(code, "1004") ||
                StringUtils.equals(code, "20001") ||
                StringUtils.equals(code, "200000") ||
                StringUtils.equals(code, "4001")
    }

}
