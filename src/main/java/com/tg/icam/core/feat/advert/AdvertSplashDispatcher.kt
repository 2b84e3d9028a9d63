/*
 * Presents a primary and a backup splash executor, told apart by isBackupAd, as one
 * TGSplashAdvert. loadAdvert checks the global and per-adId switches, then checks a minimum
 * interval since the last cold-mode show. It then either shows an already ready executor or starts
 * loading the first one. The forwarding callback, attached by nextAdvert to each executor that
 * becomes current, moves on to the backup after an empty result or a no-fill failure. It loads the
 * backup with the stored width, height and container. The time of the last cold-mode show is kept
 * in MMKV per adId.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.tg.appcommon.android.TGLog

class AdvertSplashDispatcher(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    adId: String,
    callBack: TGSplashAdvertEventCallback,
    timeout: Int? = 0,
) : TGSplashAdvert(activity, container, coldMode, adId, callBack, timeout, false) {

    /**
     * Saved by loadAdvert so the callback can load the backup at the same size.
     */
    internal var width: Int = 0
    internal var height: Int = 0
    internal var currentAdvert: TGSplashAdvert? = null

    /**
     * Position nextAdvert picks next. It is reduced modulo the list size before use.
     */
    internal var executorIndex = 0
    internal val executors = mutableListOf<TGSplashAdvert?>()

    private val splashAdvertEventCallback by lazy {
        object : TGSplashAdvertEventCallback {
            /**
             * Closes the executor that came back empty, then looks for a backup. After a load with
             * a container, the index is 0 while the primary at 0 is current. The first nextAdvert
             * therefore returns the primary again, and the second returns the backup at index 1,
             * which is then loaded. An empty result from the backup itself goes to the caller.
             */
            override fun onAdEmpty() {
                currentAdvert?.closeAdvert()
                if (currentAdvert?.isBackupAd() == true) {
                    callBack.onAdEmpty()
                    return
                }
                var ad = nextAdvert()
                //如果第一个是主配置直接加载下一个
                if (ad?.isBackupAd() == false) {
                    //加载备调
                    ad = nextAdvert()
                }

                if (ad?.isBackupAd() == true) {
                    ad.loadAdvert(width, height, container = this@AdvertSplashDispatcher.container)
                } else {
                    callBack.onAdEmpty()
                }
            }

            override fun onAdLoadFail(code: String, msg: String) {
                // The fallback runs only when exactly two executors are registered. With any other
                // count, the failure is forwarded unchanged.
                if (executors.size == 2) {
                    TGLog.i(
                        TAG,
                        "onAdLoadFail currentTGSplashAdvert = $currentAdvert code = $code msg = $msg"
                    )
                    currentAdvert?.closeAdvert()
                    // No fallback happens when the failing executor is already the backup, or when
                    // it says the code is not a no-fill error.
                    if (currentAdvert?.isBackupAd() == true || currentAdvert?.isNoFillAdErrorCode(
                            code
                        ) == false
                    ) {
                        callBack.onAdLoadFail(code, msg)
                        return
                    }

                    // nextAdvert replaces currentAdvert, so the check below looks at the newly
                    // picked executor. For a list of primary then backup with index 1, the backup
                    // is picked at once. With index 0, the primary comes first, and one more step
                    // reaches the backup.
                    var ad = nextAdvert()

                    // 如果当前不是备调，再取下一个
                    if (currentAdvert?.isBackupAd() == false) {
                        // 加载下一个
                        ad = nextAdvert()
                    }

                    TGLog.i(
                        TAG,
                        "onAdLoadFail currentTGSplashAdvert = $ad index = $executorIndex"
                    )

                    // If neither step gives a backup, for example when both slots hold primaries,
                    // the caller gets the original code and message.
                    if (ad?.isBackupAd() == true) {
                        ad.loadAdvert(width, height, container = this@AdvertSplashDispatcher.container)
                    } else {
                        callBack.onAdLoadFail(code, msg)
                    }
                } else {
                    callBack.onAdLoadFail(code, msg)
                }
            }

            override fun onAdLoaded(isPreLoad: Boolean?) {
                TGLog.i(TAG, "AdvertEventCallback preLoad = $isPreLoad")
                callBack.onAdLoaded(isPreLoad)
            }

            override fun onAdShown() {
                TGLog.i(TAG, "AdvertEventCallback = onAdShown")
                // Only cold-mode shows are timed. isWithinShowInterval compares later loads
                // against this value.
                if (currentAdvert?.coldMode == true) {
                    nextSplashAdvertShownTime = System.currentTimeMillis()
                    TGLog.i(TAG, "AdvertEventCallback true")
                }
                callBack.onAdShown()
            }

            override fun onCountDownFinish() {
                callBack.onCountDownFinish()
            }

            override fun onSkipClicked() {
                callBack.onSkipClicked()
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
        }
    }

    // Picks the next executor in round-robin order and attaches the forwarding callback.
    internal fun nextAdvert(): TGSplashAdvert? {
        if (executors.isEmpty()) return null
        executorIndex %= executors.size
        currentAdvert = executors[executorIndex]
        executorIndex++
        currentAdvert?.callBack = splashAdvertEventCallback
        return currentAdvert
    }

    /**
     * Kept per adId under the given key and store, with a default of 0. A cold-mode load with no
     * recorded show therefore passes the interval check.
     */
    private var nextSplashAdvertShownTime by MMKVDelegates(
        "next_splash_advert_loaded_time_${adId}",
        0L,
        "advert_splash_dispatcher"
    )

    private fun checkAdRestricted(): Boolean {
        // Reports code -4 when the interval has not yet passed.
        if (isWithinShowInterval()) {
            callBack?.onAdLoadFail("-4", "Advertising is restricted")
            return true
        }
        return false
    }

    private fun isWithinShowInterval(): Boolean {
        // Example: with an interval of 30000 and a show recorded 10000 ms earlier, 10000 < 30000,
        // so the load is restricted. Executors not in cold mode are never restricted. Reading the
        // current executor may select one through nextAdvert.
        val currentAdvert = this.currentAdvert ?: nextAdvert()
        if (currentAdvert?.coldMode == true) {
            val adShowInterval = AdGlobalConfig.instance.getShowInterval(adId)
            val currentTime = System.currentTimeMillis()
            return currentTime - nextSplashAdvertShownTime < adShowInterval
        } else {
            return false
        }
    }

    /**
     * Reports code -3 when advertising is off globally or for this adId.
     */
    private fun checkAdEnabled(): Boolean {
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
            return false
        }

        var currentAd = currentAdvert ?: nextAdvert()
        val en = AdGlobalConfig.instance.isAdSwitch(adId)
        TGLog.i(TAG, "enabled= $en currentAd= $currentAd")
        if (!en) {
            callBack?.onAdLoadFail("-3", "Advert config unenabled")
            return false
        }
        return true
    }

    override fun isAdReady(): Boolean {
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
        TGLog.i(TAG, "loadAdvert splashAdvert start $currentAdvert size = ${executors.size}")
        // The switch check runs before the interval check. Both run before width, height and
        // container are stored, so a rejected load leaves the earlier values in place.
        if (!checkAdEnabled()) {
            return
        }
        if (checkAdRestricted()) {
            return
        }
        this.width = width
        this.height = height
        // With a container, a ready executor is shown at once and onAdLoaded is reported with no
        // argument. Otherwise, rotation restarts at the first executor.
        if (container != null && executors.size > 0) {
            if (isAdReady()) {
                TGLog.i("TGAdvertLog", "广告开始展示 currentTGSplashAdvert = $currentAdvert container = $container")
                callBack?.onAdLoaded()
                showAdvert(container)
                return
            }
            executorIndex = 0
            currentAdvert = executors[0]
            currentAdvert?.callBack = splashAdvertEventCallback
        }
        this.container = container
        // Without a container, loading continues on the current executor or the next one in
        // rotation. Code -5 is reported when the list is empty.
        val currentAdvert = this.currentAdvert ?: nextAdvert()
        TGLog.i(TAG, "loadAdvert splashAdvert = $currentAdvert container = $container")
        if (currentAdvert != null) {
            currentAdvert.loadAdvert(width, height, activity, container, timeout)
        } else {
            callBack?.onAdLoadFail(
                "-5",
                "Advert no platform"
            )
        }
    }

    override fun showAdvert(viewGroup: ViewGroup) {
        // May select an executor through nextAdvert, and does nothing when the list is empty.
        val currentAdvert = currentAdvert ?: nextAdvert()
        currentAdvert?.showAdvert(viewGroup)
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    /**
     * Returns the live list, so callers register executors here. The failure fallback depends on
     * it holding exactly two.
     */
    fun getExecutors(): MutableList<TGSplashAdvert?> {
        return executors
    }

    override fun isNoFillAdErrorCode(code: String): Boolean = false

    companion object {
        const val TAG = "TGAdvertLog_AdvertSplashDispatcher"
    }
}
