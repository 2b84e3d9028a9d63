/*
 * Wraps a TGSplashAdvertEventCallback for AdvertSplashDispatcher and forwards most events
 * unchanged. On an empty or failed load, it closes the current advert and advances the
 * dispatcher's selection with selectNextAdvert. If that selection yields a backup advert, it loads
 * it into the dispatcher's container at the dispatcher's width and height; otherwise the wrapped
 * callback gets the original event. When a cold-mode advert is shown, it records the show time on
 * the dispatcher.
 */
package com.tg.icam.core.feat.advert

import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.tg.appcommon.android.TGLog

class SplashAdvertEventCallback(
    private val dispatcher: AdvertSplashDispatcher,
    private val callBack: TGSplashAdvertEventCallback): TGSplashAdvertEventCallback {

    override fun isLoadAdTimeOut(): Boolean {
        return  callBack.isLoadAdTimeOut()
    }

    override fun onAdClicked() {
        callBack.onAdClicked()
    }

    override fun onAdClosed(hashCode: String?) {
        callBack.onAdClosed(hashCode)
    }

    override fun onAdEmpty() {
        val currentAdvert = dispatcher.currentAdvert
        currentAdvert?.closeAdvert()

        // Selection may take two steps: if the first pick is not a backup, it advances once more.
        // For example, a primary followed by a backup ends on the backup.
        var advert = dispatcher.selectNextAdvert()
        if (advert?.isBackupAd() == false) {
            advert = dispatcher.selectNextAdvert()
        }
        if (advert?.isBackupAd() == true) {
            advert?.loadAdvert(dispatcher.width, dispatcher.height, viewGroup = dispatcher.container)
        }else {
            callBack.onAdEmpty()
        }
    }

    override fun onAdLoadFail(code: String, msg: String) {
        // The backup fallback runs only when the dispatcher holds exactly two executors; any other
        // count forwards the failure directly.
        if (dispatcher.executors.size != 2) {
            callBack.onAdLoadFail(code, msg)
            return
        }

        TGLog.i(AdvertSplashDispatcher.TAG, "onAdLoadFail currentTGSplashAdvert = ${dispatcher.currentAdvert.toString()} code = $code " +
                "msg = $msg")
        dispatcher.currentAdvert?.closeAdvert()

        //加载失败的是否是备用广告
        if (isBackupFailed(code)) {
            callBack.onAdLoadFail(code, msg)
            return
        }

        var advert = dispatcher.selectNextAdvert()
        if (dispatcher.currentAdvert?.isBackupAd() == false) {
            advert = dispatcher.selectNextAdvert()
        }
        TGLog.i(AdvertSplashDispatcher.TAG, "onAdLoadFail currentTGSplashAdvert = $advert index = ${dispatcher.index}")
        if (advert?.isBackupAd() == true) {
            advert?.loadAdvert(dispatcher.width, dispatcher.height, viewGroup = dispatcher.container)
        }else {
            callBack.onAdLoadFail(code, msg)
        }
    }

    private fun isBackupFailed(code: String): Boolean {
        val currentAdvert = dispatcher.currentAdvert
        // A failure is final when the failing advert is itself a backup or the code is not a
        // no-fill code. A null current advert makes both checks false, so the fallback goes on.
        return currentAdvert?.isBackupAd() == true ||
                currentAdvert?.isNoFillAdErrorCode(code) == false
    }

    override fun onAdLoaded(preLoad: Boolean?) {
        TGLog.i(AdvertSplashDispatcher.TAG,"AdvertEventCallback preLoad = $preLoad")
        callBack.onAdLoaded(preLoad)
    }

    override fun onAdShown(adInfo: AdInfo?) {
        TGLog.i(AdvertSplashDispatcher.TAG,"AdvertEventCallback = onAdShown")
        //间隔时间生效之后才会缓存浏览时间
        if (dispatcher.currentAdvert?.coldMode == true)  {
            dispatcher.nextSplashAdvertShownTime = System.currentTimeMillis()
            TGLog.i(AdvertSplashDispatcher.TAG,"AdvertEventCallback true")
        }

        callBack.onAdShown(adInfo)
    }

    override fun onCountDownFinish() {
        callBack.onCountDownFinish()
    }

    override fun onSkipClicked() {
        callBack.onSkipClicked()
    }

}
