/*
 * Presents several native advert executors as one TGNativeAdvert, and passes loading, readiness
 * checks, closing and native ad data to whichever executor is current. Executors are added through
 * the list returned by getExecutors. nextAdvert rotates through that list and attaches one shared
 * forwarding callback, so executor events reach the caller. loadAdvert stores the size, container
 * and activity, then delegates. It reports code -5 when no executor exists, and a failed load
 * closes the current executor before the failure is passed on.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.tg.appcommon.android.TGLog

class AdvertNativeDispatcher(
    activity: Activity? = null,
    adId: String,
    callBack: TGAdvertEventCallback,
) : TGNativeAdvert(activity, null, adId, callBack) {

    private var width: Int = 0
    private var height: Int = 0
    /**
     * Receives every delegated call. A failed load clears it, so the next load advances.
     */
    internal var currentAdvert: TGNativeAdvert? = null

    /**
     * Position that nextAdvert picks next. It is reduced modulo the list size before use, so it
     * can briefly equal the size.
     */
    private var executorIndex = 0
    internal val executors = mutableListOf<TGNativeAdvert?>()

    /**
     * Built once and shared by every executor it is attached to. Only a load failure adds work,
     * closing the current executor, before forwarding.
     */
    private val nativeAdvertEventCallback by lazy {
        object : TGAdvertEventCallback {
            override fun onAdLoadFail(code: String, msg: String) {
                currentAdvert?.closeAdvert()
                TGLog.i(TAG, "onAdLoadFail currentNativeAdvert = $currentAdvert code = $code msg = $msg")
                currentAdvert = null
                callBack.onAdLoadFail(code, msg)
            }

            override fun isLoadAdTimeOut(): Boolean {
                return callBack.isLoadAdTimeOut()
            }

            override fun onAdClicked() {
                callBack.onAdClicked()
            }

            override fun onAdClosed(msg: String?) {
                callBack.onAdClosed(msg)
            }

            override fun onAdLoaded(isPreLoad: Boolean?) {
                callBack.onAdLoaded(isPreLoad)
            }

            override fun onAdShown() {
                callBack.onAdShown()
            }
        }
    }

    // Picks the next executor in round-robin order and attaches the forwarding callback.
    private fun nextAdvert(): TGNativeAdvert? {
        if (executors.isEmpty()) return null
        // With two executors and an index of 2, the modulo gives 0, so the first executor is
        // picked and the index becomes 1.
        executorIndex %= executors.size
        currentAdvert = executors[executorIndex]
        executorIndex++
        currentAdvert?.callBack = nativeAdvertEventCallback
        return currentAdvert
    }

    /**
     * Reports code -3 through the caller's callback when advertising is off globally or for this
     * adId. Reading the current executor may select the first one as a side step.
     */
    private fun checkAdEnabled(): Boolean {
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
            return false
        }

        val currentAd = currentAdvert ?: nextAdvert()
        val en = AdGlobalConfig.instance.isAdSwitch(adId)
        TGLog.i(TAG, "enabled= $en currentAd= $currentAd")
        if (!en) {
            callBack?.onAdLoadFail("-3", "Advert config unenabled")
            return false
        }
        return true
    }

    override fun isAdReady(): Boolean {
        // Falls back to nextAdvert when nothing is current, so a readiness query can select and
        // wire up an executor.
        val ad = currentAdvert ?: nextAdvert()
        return ad != null && ad.isAdReady()
    }

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        container: ViewGroup?,
        timeout: Int?,
    ) {
        TGLog.i(TAG, "loadAdvert NativeAdvert start $currentAdvert size = ${executors.size}")
        this.width = width
        this.height = height
        this.container = container
        setActivity(activity)
        // The executor from an earlier call is reused; after a failure the next one is picked.
        val currentAdvert = this.currentAdvert ?: nextAdvert()
        TGLog.i(TAG, "loadAdvert NativeAdvert = $currentAdvert")
        if (currentAdvert != null) {
            currentAdvert.loadAdvert(width, height, this.activity, container, timeout)
        } else {
            callBack?.onAdLoadFail("-5", "Advert no platform")
        }
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    /**
     * Returns the live list, so executors added by callers join the rotation at once.
     */
    fun getExecutors(): MutableList<TGNativeAdvert?> {
        return executors
    }

    /**
     * The dispatcher itself never treats any code as a no-fill error.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean = false

    override fun getNativeAd(): TGNativeAdBean? {
        return currentAdvert?.getNativeAd()
    }

    companion object {
        const val TAG = "TGAdvertLog_AdvertNativeDispatcher"
    }
}
