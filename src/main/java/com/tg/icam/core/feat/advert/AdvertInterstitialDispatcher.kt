/*
 * Routes interstitial ad requests to one of several platform interstitial ads, rotating through
 * them round-robin. loadAdvert first checks the global switch and the per-adId switch. If an
 * activity is given and a platform is already ready, it reports the ad as loaded and shows it at
 * once instead of loading again. Otherwise it restarts rotation at the first platform and
 * delegates the load. Platform events return through the dispatcher's own callback, which also
 * moves rotation on after a failure before passing each event to the caller. currentAdvert and
 * currentIndex are shared by every method that picks a platform.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.tg.appcommon.android.TGLog

class AdvertInterstitialDispatcher(
    activity: Activity,
    group: ViewGroup? = null,
    adId: String,
    callBack: TGAdvertEventCallback,
    integer: Int? = 0,
) : TGInterstitialAdvert(activity, group, adId, callBack, integer) {

    private var nextInterstitialAdvertShownTime by MMKVDelegates(
        "next_interstitial_advert_loaded_time_$adId",
        0L,
        "advert_interstitial_dispatcher"
    )

    private var width: Int = 0
    private var height: Int = 0
    internal var currentAdvert: TGInterstitialAdvert? = null
    internal var currentIndex = 0

    /**
     * An empty list makes nextAdvert return null, so loadAdvert reports "-5" and showAdvert does
     * nothing.
     */
    val executors = mutableListOf<TGInterstitialAdvert>()

    // 轮换到下一个广告平台
    internal fun nextAdvert(): TGInterstitialAdvert? {
        if (executors.isEmpty()) return null
        // Wrapping before indexing keeps the pick in range even after the list shrinks; with three
        // executors and currentIndex 3, it picks index 0 and leaves currentIndex at 1.
        currentIndex %= executors.size
        currentAdvert = executors[currentIndex++].apply {
            callBack = this@AdvertInterstitialDispatcher.advertEventCallback
        }
        return currentAdvert
    }

    /**
     * 检查广告是否可用
     */
    private fun checkAdvertEnabled(): Boolean {
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
            return false
        }
        // Called only for its side effect of selecting a platform when none is current.
        val currentAd = currentAdvert ?: nextAdvert()
        //广告开关
        val enabled = AdGlobalConfig.getInstance().isAdSwitch(adId)
        TGLog.i(TAG, "enabled= $enabled currentAd= $currentAd")
        if (!enabled) {
            callBack?.onAdLoadFail("-3", "Advert config unenabled")
            return false
        }
        return true
    }

    override fun isAdReady(): Boolean {
        val currentAd = currentAdvert ?: nextAdvert()
        return null != currentAd && currentAd.isAdReady()
    }

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        group: ViewGroup?,
        integer: Int?
    ) {
        TGLog.i(
            TAG,
            "loadAdvert currentTGInterstitialAdvert start $currentAdvert size = ${executors.size}"
        )
        if (!checkAdvertEnabled()) return
        // The activity and container are stored before the readiness check, including null values.
        setActivity(activity)
        container = group
        this.width = width
        this.height = height

        if (null != activity && executors.size > 0) {
            // isAdReady may itself select a platform, so currentAdvert is set by the time
            // showAdvert runs.
            val available: Boolean = isAdReady()
            if (available) {
                //广告判断有效状态
                TGLog.i(
                    "TGAdvertLog",
                    "广告开始展示 currentTGInterstitialAdvert = $currentAdvert activity = $activity"
                )
                // An ad that is already ready is reported as loaded and shown directly, skipping a
                // new load.
                callBack?.onAdLoaded()
                showAdvert(activity)
                return
            } else {
                // Not ready, so rotation restarts from the first executor; currentIndex moves to 1,
                // so the next rotation picks the executor after it.
                currentIndex = 0
                currentAdvert = executors[currentIndex++].apply {
                    callBack = this@AdvertInterstitialDispatcher.advertEventCallback
                }
            }
        }
        val interstitialAdvert = currentAdvert ?: nextAdvert()
        TGLog.i(
            TAG,
            "loadAdvert interstitialAdvert = $interstitialAdvert container = $group"
        )
        interstitialAdvert?.loadAdvert(width, height, activity, group, integer)
            ?: callBack?.onAdLoadFail("-5", "Advert no platform")
    }

    override fun showAdvert(activity: Activity, group: ViewGroup?) {
        (currentAdvert ?: nextAdvert())?.showAdvert(activity, group)
    }

    private val advertEventCallback by lazy {
        object : TGAdvertEventCallback {
            override fun onAdLoadFail(code: String, msg: String) {
                TGLog.i(TAG, "onAdLoadFail currentTGSplashAdvert = $currentAdvert code = $code msg = $msg")
                currentAdvert?.closeAdvert()
                // The string template calls nextAdvert, so logging this failure also moves
                // currentAdvert to the next platform; with executors A and B, A failing and
                // currentIndex 1, B becomes current and currentIndex becomes 2.
                TGLog.i(
                    TAG,
                    "onAdLoadFail interstitialAdvert = ${nextAdvert()} index = $currentIndex"
                )
                callBack.onAdLoadFail(code, msg)
            }

            override fun onAdLoaded(preLoad: Boolean?) {
                TGLog.i(TAG, "AdvertEventCallback preLoad = $preLoad")
                callBack.onAdLoaded(preLoad)
            }

            override fun onAdShown() {
                TGLog.i(TAG, "AdvertEventCallback = onAdShown")
                callBack.onAdShown()
            }

            override fun onAdClosed(flag: String?) {
                callBack.onAdClosed(flag)
            }

            override fun onAdClicked() {
                callBack.onAdClicked()
            }

            override fun isLoadAdTimeOut(): Boolean {
                return callBack.isLoadAdTimeOut()
            }
        }
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    /**
     * Never treats a code as no-fill.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return false
    }

    companion object {
        const val TAG = "TGAdvertLog_AdvertInterstitialDispatcher"
    }

}
