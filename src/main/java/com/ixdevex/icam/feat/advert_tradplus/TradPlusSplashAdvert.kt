/*
 * Wraps the TradPlus splash SDK behind the TGSplashAdvert contract, turning SDK events into calls
 * on the inherited callBack. loadAdvert either shows an ad that is already ready or picks the ad
 * unit id, attaches listeners and starts an SDK load. The load listener then decides whether to
 * show at once, using the container saved by loadAdvert. The instance fields splashAd, container
 * and adId carry state between loadAdvert, showAdvert, isAdReady and closeAdvert. After
 * closeAdvert, the next loadAdvert builds a new SDK object.
 */
package com.ixdevex.icam.feat.advert_tradplus

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGSplashAdvert

import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.open.LoadAdEveryLayerListener
import com.tradplus.ads.open.splash.SplashAdListener
import com.tradplus.ads.open.splash.TPSplash

class TradPlusSplashAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    splashId: String = "",
    adCount: Int? = 0
) : TGSplashAdvert(
    activity = activity,
    container = container,
    coldMode = coldMode,
    adId = splashId,
    adLoadTimeoutMs = adCount
) {

    /**
     * Created on the first load and reused by later loads until closeAdvert destroys it and sets
     * it back to null.
     */
    private var splashAd: TPSplash? = null
    private val config = TradPlusConfig()
    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        container: ViewGroup?,
        adCount: Int?
    ) {
        // Kept on the instance because the load listener reads it later to decide whether to show
        // the ad straight away.
        this.container = container
        TGLog.i("TGAdvertLog", "activity = ${activity}, container = ${this.container}, coldMode = ${coldMode}")
        // With an ad already ready, no new load starts. With no container, onAdLoaded(true) is
        // reported and the caller can show later through showAdvert. Otherwise the ad is shown in
        // the container at once.
        if (isAdReady()) {
            TGLog.i(
                "TGAdvertLog",
                "loadAd: tradPlus isReady, splashAd= $splashAd, this.container = ${this.container}"
            )
            callBack?.onAdLoaded(this.container == null )

            if (this.container == null) {
                return
            } else {
                splashAd?.showAd(this.container)
                return
            }
        }

        // Only an empty id is filled in, so a splashId given to the constructor is kept. coldMode
        // chooses the splash id, otherwise the hot-start id.
        if (StringUtils.isEmpty(adId)) {
            adId = if (coldMode) {
                config.splashId
            } else {
                config.hotStartId
            }
        }


        // An existing SDK object is reused, so a changed adId takes effect only after closeAdvert
        // has cleared splashAd.
        if (splashAd == null) {
            splashAd = TPSplash(activity, adId)
        }
        // The listener is set again on every call, so only the newest one receives events.
        splashAd?.setAdListener(object : SplashAdListener {
            override fun onAdLoaded(info: TPAdInfo, ad: TPBaseAd?) {
                TGLog.i("TGAdvertLog", "tradPlus onAdLoaded: callBack = ${callBack}")
                // The load is reported before the timeout check, so the callback hears of it even
                // when the load came too late.
                callBack?.onAdLoaded(this@TradPlusSplashAdvert.container == null)
                // When the callback says loading has timed out, the ad is left unshown.
                if (callBack?.isLoadAdTimeOut() == true) {
                    TGLog.i("TGAdvertLog", "tradPlus onAdLoaded: isLoadAdTimeOut")
                    return
                }
                TGLog.i(
                    "TGAdvertLog",
                    "tradPlus onAdLoaded: container = ${this@TradPlusSplashAdvert.container}, splashAd = ${this@TradPlusSplashAdvert.splashAd}, splashAd?.isReady = ${this@TradPlusSplashAdvert.splashAd?.isReady}"
                )
                // Shows only when loadAdvert was given a container and the SDK reports the ad as
                // ready.
                if (this@TradPlusSplashAdvert.container != null && this@TradPlusSplashAdvert.splashAd != null && this@TradPlusSplashAdvert.splashAd?.isReady == true) {
                    this@TradPlusSplashAdvert.splashAd?.showAd(this@TradPlusSplashAdvert.container)
                    return
                }
                // A cold start with no container to show in ends the splash flow by reporting
                // closed. In hot mode the caller decides when to show.
                if (coldMode) {
                    this@TradPlusSplashAdvert.callBack?.onAdClosed()
                }
            }

            override fun onAdImpression(info: TPAdInfo) {
                TGLog.i("TGAdvertLog", "tradPlus onAdImpression: ")
                // The SDK impression is what the callback receives as onAdShown.
                callBack?.onAdShown()
            }

            override fun onAdClosed(info: TPAdInfo) {
                TGLog.i("TGAdvertLog", "tradPlus onAdClosed: ")
                callBack?.onAdClosed()
            }

            override fun onAdClicked(info: TPAdInfo) {
                TGLog.i("TGAdvertLog", "tradPlus onAdClicked: ")
            }

            override fun onAdLoadFailed(error: TPAdError?) {
                TGLog.i(
                    "TGAdvertLog",
                    "tradPlus 广告加载失败，code = ${error?.errorCode}    msg = ${error?.errorMsg}"
                )
                // A null error reaches only the log, and the callback is not told of the failure.
                if (error != null) {
                    callBack?.onAdLoadFail(error.errorCode.toString(), error.errorMsg ?: "")
                }
            }
        })
        // Only logs each waterfall layer and bidding stage. None of these events changes state or
        // reaches the callback.
        splashAd?.setAllAdLoadListener(object : LoadAdEveryLayerListener {
            override fun oneLayerLoaded(tpAdInfo: TPAdInfo?) {
                if (tpAdInfo != null) {
                    TGLog.i(
                        "TGAdvertLog",
                        "oneLayerLoaded：tradPlus 广告加载失败，  广告" + tpAdInfo.adSourceName + " 加载成功"
                    )
                }
            }

            override fun onBiddingStart(tpAdInfo: TPAdInfo?) {
                if (tpAdInfo != null) {
                    TGLog.i(
                        "TGAdvertLog",
                        "onBiddingStart：tradPlus" + "广告" + tpAdInfo.adSourceName
                    )
                }
            }

            override fun onAdAllLoaded(isAdLoaded: Boolean) {
                TGLog.i(
                    "TGAdvertLog",
                    "oneLayerLoadFailed：tradPlus 广告加载，  广告" + isAdLoaded
                )
            }

            override fun onBiddingEnd(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {
                if (tpAdInfo != null) {
                    TGLog.i(
                        "TGAdvertLog",
                        "onBiddingEnd：tradPlus " + " 广告" + tpAdInfo.adSourceName
                    )
                }
            }

            override fun oneLayerLoadFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                if (tpAdError != null && tpAdInfo != null) {
                    TGLog.i(
                        "TGAdvertLog",
                        "oneLayerLoadFailed：tradPlus 广告加载失败，  广告" + tpAdInfo.adSourceName + " 加载失败，code :: " + tpAdError.errorCode + " , Msg :: " + tpAdError.errorMsg
                    )
                }
            }

            override fun oneLayerLoadStart(tpAdInfo: TPAdInfo?) {
                if (tpAdInfo != null) {
                    TGLog.i(
                        "TGAdvertLog",
                        "oneLayerLoadStart：tradPlus" + "广告" + tpAdInfo.adSourceName
                    )
                }
            }


            override fun onAdIsLoading(unitId: String?) {
                if (unitId != null) {
                    TGLog.i("TGAdvertLog", "onAdIsLoading：tradPlus " + "广告" + unitId)
                }
            }

            override fun onAdStartLoad(unitId: String?) {
                if (unitId != null) {
                    TGLog.i(
                        "TGAdvertLog",
                        "onAdStartLoad：tradPlus 广告加载，  广告" + unitId
                    )
                }
            }
        })
        TGLog.i(
            "TGAdvertLog",
            "loadAd: tradPlus 加载广告 splashAd= $splashAd"
        )
        // Results arrive through the SplashAdListener set above.
        splashAd?.loadAd(null)
    }

    override fun closeAdvert() {
        TGLog.i("TGAdvertLog", "closeAdvert: tradPlus 关闭广告")
        // Clearing the reference makes isAdReady false and forces the next loadAdvert to create a
        // new TPSplash.
        splashAd?.onDestroy()
        splashAd = null
    }

    override fun showAdvert(viewGroup: ViewGroup) {
        // Does nothing when no ready ad exists. Otherwise it reports onAdLoaded(false) before
        // showing in the given view group.
        if (splashAd != null && splashAd?.isReady == true) {
            callBack?.onAdLoaded(false)
            splashAd?.showAd(viewGroup)
        }
    }

    override fun isAdReady(): Boolean {
        return splashAd != null && splashAd?.isReady() == true
    }

    /**
     * Always false, so no error code is treated as a no-fill.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return false
    }
}
