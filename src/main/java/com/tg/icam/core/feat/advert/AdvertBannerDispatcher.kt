/*
 * Routes banner ad requests to one of several platform banner ads held in a list, rotating through
 * them in round-robin order. Loading first checks the global switch and the per-adId switch. It
 * then picks the current or next platform, binds the dispatcher's own callback to it and delegates
 * the load. Each platform's events come back through that callback and are forwarded to the
 * caller's callback. currentAdvert and currentIndex are shared state, and checkAdvertEnabled,
 * isAdReady and loadAdvert may each advance them as a side effect of choosing a platform.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.tg.appcommon.android.TGLog

class AdvertBannerDispatcher(
    activity: Activity,
    group: ViewGroup? = null,
    adId: String,
    callBack: TGAdvertEventCallback,
    integer: Int? = 0
) : TGBannerAdvert(activity, group, adId, callBack, integer) {
    private var width: Int = 0
    private var height: Int = 0
    internal var currentAdvert: TGBannerAdvert? = null
    private var currentIndex = 0

    /**
     * An empty list makes nextAdvert return null, so loadAdvert reports "-5" and isAdReady returns
     * false.
     */
    val executors = mutableListOf<TGBannerAdvert>()

    // 轮换到下一个广告平台
    private fun nextAdvert(): TGBannerAdvert? {
        if (executors.isEmpty()) {
            return null
        } else {
            // The index is wrapped before use, so with two executors successive calls pick index
            // 0, 1, 0 and leave currentIndex at 1, 2, 1.
            currentIndex %= executors.size
            currentAdvert = executors[currentIndex++].apply {
                callBack = this@AdvertBannerDispatcher.bannerAdvertEventCallback
            }
            return currentAdvert
        }
    }

    /**
     * 检查广告是否可用
     */
    private fun checkAdvertEnabled(): Boolean {
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
            return false
        }
        // The result is not used here, but the call still selects a platform and advances
        // currentIndex when none is current.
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
            "loadAdvert bannerAdvert start $currentAdvert size = ${executors.size}"
        )
        if (!checkAdvertEnabled()) return
        this.width = width
        this.height = height
        // When a container is given, the current platform is kept and bound to this dispatcher's
        // callback; rotation continues from currentIndex.
        if (null != group && executors.size > 0) {
            this.currentAdvert = (currentAdvert ?: nextAdvert())?.apply {
                callBack = this@AdvertBannerDispatcher.bannerAdvertEventCallback
            }
        }
        if (null != activity) {
            setActivity(activity)
        }
        // Unlike the activity, the container is passed on even when it is null.
        container = group
        val bannerAdvert = currentAdvert ?: nextAdvert()
        TGLog.i(TAG, "loadAdvert bannerAdvert = $bannerAdvert")
        // Failure codes reach the caller as "-3" from the switch checks and "-5" when no platform
        // could be chosen.
        bannerAdvert?.loadAdvert(width, height, activity, group, integer)
            ?: callBack?.onAdLoadFail("-5", "Advert no platform")
    }

    private val bannerAdvertEventCallback by lazy {
        object : TGAdvertEventCallback {
            override fun onAdLoadFail(code: String, msg: String) {
                // A failing platform is closed before the failure is forwarded and is no longer
                // current, so the next load picks the next platform.
                currentAdvert?.closeAdvert()
                TGLog.i(TAG, "onAdLoadFail currentBannerAdvert = $currentAdvert code = $code msg = $msg")
                currentAdvert = null
                callBack.onAdLoadFail(code, msg)
            }

            override fun onAdLoaded(preLoad: Boolean?) {
                callBack.onAdLoaded(preLoad)
            }

            override fun onAdShown() {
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
        const val TAG = "TGAdvertLog_AdvertBannerDispatcher"
    }
}
