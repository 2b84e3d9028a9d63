/*
 * Wraps a TopOn ATInterstitial behind the app's TGInterstitialAdvert contract and forwards SDK
 * listener events to the shared callBack. loadAdvert stores the activity and container, resolves
 * the placement id, and creates or reuses the ATInterstitial. It then attaches a new listener and
 * either shows a cached ad at once or starts a load, unless a load is already running. A finished
 * load shows the ad automatically when a container is set and the activity is alive. showAdvert
 * and isAdReady read the same interstitialAd field, and closeAdvert clears it so the next load
 * builds a new instance.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog

class TopOnInterstitialAdvert(
    activity: Activity? = null,
    group: ViewGroup? = null,
    adId: String = "",
    integer: Int? = 0
): TGInterstitialAdvert(
    activity, group, adId, null, integer) {

    /**
     * Created lazily in loadAdvert and reused across loads until closeAdvert sets it to null.
     */
    private var interstitialAd: ATInterstitial? = null
    private var adLoaded = false
    private val config = TopOnConfig()


    /**
     * Both a container and a live activity are required; otherwise the show is skipped and only
     * logged, so a load finishing after the screen is gone never displays.
     */
    private fun showInterstitial() {
        if (container == null || AppUtil.isActivityFinishingOrDestroyed(activity)) {
            TGLog.i(LOG_TAG, "TopOn广告展示失败 container = $container, activity = $activity")
        } else {
            interstitialAd?.show(activity)
        }
    }

    /**
     * Only drops the reference, so the next loadAdvert constructs a fresh ATInterstitial with the
     * current adId.
     */
    override fun closeAdvert() {
        TGLog.i(LOG_TAG, "TopOn插屏广告关闭 atTGInterstitialAdvert = $interstitialAd")
        interstitialAd?.apply {
            interstitialAd = null
        }
    }

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        container: ViewGroup?,
        timeoutMs: Int?
    ) {
        setActivity(activity)
        this.container = container
        adLoaded = false
        TGLog.i(LOG_TAG, "activity = $activity, container = $container callBack = $callBack, InterstitialAdvert = $interstitialAd")
        // An empty adId falls back to the configured interstitial placement, and the result is
        // written back so later loads reuse it.
        if (StringUtils.isEmpty(adId)) {
            adId = config.interstitialId
        }
        // Without an activity the application context is used, so a load can still run; showing
        // still needs an activity.
        val context: Context = activity ?: TGApplicationBase.getApplicationContext()
        // A reused instance keeps the adId it was built with, even if adId changes afterwards.
        if (interstitialAd == null) {
            interstitialAd = ATInterstitial(context, adId)
        }
        // Set on every call, replacing any listener from an earlier load on the same instance.
        interstitialAd?.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "onInterstitialAdClicked p0 = $atAdInfo")
                callBack?.onAdClicked()
            }

            override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "onInterstitialAdClose p0 = $atAdInfo")
                // A null info still reaches callBack.onAdClosed; only the detail log is skipped.
                if (atAdInfo != null) {
                    val networkFirmId:Int = atAdInfo.getNetworkFirmId()
                    TGLog.i(LOG_TAG,"onInterstitialAdClose networkFirmId = " + networkFirmId + ", showId = " + atAdInfo.getShowId()
                            + ", channel = " + atAdInfo.getChannel() + "  subChannel = " + atAdInfo.getSubChannel()
                            + " networkFirmName = " + atAdInfo.getNetworkName() + " networkFirmName2 = " + TopOnConfig.getNetworkFirmName(networkFirmId))
                }
                callBack?.onAdClosed()
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
                TGLog.i(LOG_TAG, "onInterstitialAdLoadFail p0 = $adError")
                if (adError != null) {
                    TGLog.i(LOG_TAG,"onInterstitialAdLoadFail code = " + adError.getCode() + ", msg = " + adError.getDesc())
                    // The numeric code is passed as a string so isNoFillAdErrorCode can compare
                    // it; a null error is reported as code "0".
                    callBack?.onAdLoadFail(adError.getCode().toString(), adError.getDesc())
                } else {
                    callBack?.onAdLoadFail("0", "Unknown Error")
                }
            }

            override fun onInterstitialAdLoaded() {
                TGLog.i(LOG_TAG, "TopOn插屏广告加载成功 container = ${this@TopOnInterstitialAdvert.container}")
                // The flag tells the callback whether the load completed with no container set.
                callBack?.onAdLoaded(this@TopOnInterstitialAdvert.container == null)
                if (isAdReady()) {
                    showInterstitial()
                }
            }

            override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "onInterstitialAdShow p0 = $atAdInfo")
                if (atAdInfo != null) {
                    val networkFirmId:Int = atAdInfo.getNetworkFirmId()
                    TGLog.i(LOG_TAG,"onInterstitialAdShow networkFirmId = " + networkFirmId + ", showId = " + atAdInfo.getShowId()
                            + ", channel = " + atAdInfo.getChannel() + "  subChannel = " + atAdInfo.getSubChannel()
                            + " networkFirmName = " + atAdInfo.getNetworkName() + " networkFirmName2 = " + TopOnConfig.getNetworkFirmName(networkFirmId))
                }
                callBack?.onAdShown()
            }

            override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "onInterstitialAdVideoEnd p0 = $atAdInfo")
            }

            override fun onInterstitialAdVideoError(adError: AdError?) {
                TGLog.i(LOG_TAG, "onInterstitialAdVideoError p0 = $adError")
            }

            override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) {
                TGLog.i(LOG_TAG, "onInterstitialAdVideoStart p0 = $atAdInfo")
            }
        })
        TGLog.i(LOG_TAG, "activity = $activity,  callBack = $callBack, atTGInterstitialAdvert = $interstitialAd" +
                " width = $width, height = $height")
        // If the SDK already holds a ready ad, it is reported as loaded and shown without issuing
        // a new load.
        if (isAdReady()) {
            TGLog.i(LOG_TAG, "TopOn插屏广告开始展示")
            callBack?.onAdLoaded(container == null)
            showInterstitial()
            return
        }
        // A null or non-positive argument defers to getAdLoadTimeoutMs(); if that is also null or
        // non-positive the value becomes 5000, e.g. timeoutMs = 0 with a base value of -1 gives
        // 5000.
        var timeOutVal = timeoutMs
        if (timeOutVal == null || timeOutVal <= 0) {
            timeOutVal = adLoadTimeoutMs
        }
        if (timeOutVal == null || timeOutVal <= 0) {
            timeOutVal = 5000
        }
        TGLog.i(LOG_TAG, "TopOn插屏广告 loadAd placementId = $adId, atTGInterstitialAdvert = $interstitialAd, init = ${TopOnInitParameters.initSdk} isLoading = ${interstitialAd?.checkAdStatus()?.isLoading}" +
                " timeoutMs = $timeOutVal")
        // A load already in flight is left to finish, and its onInterstitialAdLoaded goes through
        // the listener just attached.
        val isFinishModeWaitAdLoaded:Boolean = (interstitialAd?.checkAdStatus()?.isLoading) ?: false
        if (isFinishModeWaitAdLoaded) {
            TGLog.i(LOG_TAG, "TopOn插屏广告正在加载中")
            return
        }
        interstitialAd?.load()
    }

    /**
     * Updates the display targets and shows only if an ad is cached; otherwise the show waits for
     * onInterstitialAdLoaded.
     */
    override fun showAdvert(activity: Activity, container: ViewGroup?) {
        TGLog.i(LOG_TAG, "TopOn插屏广告展示 activity = $activity")
        setActivity(activity)
        this.container = container
        if (isAdReady()) {
            showInterstitial()
        }
    }

    /**
     * False when no instance exists, e.g. before the first loadAdvert or after closeAdvert.
     */
    override fun isAdReady(): Boolean {
        return interstitialAd?.run {
            return@run isAdReady
        } ?: false
    }

    /**
     * Matches exactly these four codes by string equality; any other code, including "0" for a
     * null error, returns false.
     */
    override fun isNoFillAdErrorCode(errorCode: String): Boolean {
        return StringUtils.equals(errorCode, "1004") || StringUtils.equals(errorCode, "20001") || StringUtils.equals(errorCode, "200000") || StringUtils.equals(errorCode, "4001")
    }

    companion object {
        private const val LOG_TAG: String = "TGAdvertLog_TopOnInterstitialAdvert"
    }
}
