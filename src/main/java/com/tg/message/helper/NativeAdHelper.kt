/*
 * Loads one native advert through TGAdvertManager and renders it into a TGNativeView container.
 * loadAdvert records the activity, the caller's callback and the preLoad flag, then triggers the
 * lazily created advert. The advert's event callback sets adLoaded and forwards every event to
 * whichever TGAdvertEventCallback is current at that moment. showNativeAd renders only after
 * adLoaded is true, choosing template or self-rendered binding. onPause and onResume pass
 * lifecycle calls to the beans held in nativeAdBeans.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdShowPosition
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.ixdevex.icam.feat.advert_topon.MediationNativeAdUtil
import com.ixdevex.icam.feat.advert_topon.TopOnNative
import com.ixdevex.icam.feat.advert_topon.view.TGNativeView
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.visible
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.TGAdvertManager
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("CustomSplashScreen")
class NativeAdHelper constructor(private var nativeId: String = "TOPON_NATIVE_PLACEMENT_ID") {
    /**
     * Read when nativeAdvert is first created, so it must be set by loadAdvert or attachActivity
     * before that first access. Later changes do not reach an advert that is already built.
     */
    private var activity: Activity? = null

    private val nativeAdBeans: ConcurrentHashMap<String, TGNativeAdBean> = ConcurrentHashMap()

    private var preLoad: Boolean = false
    /**
     * Reset to false by each loadAdvert and set to true by the onAdLoaded event. showNativeAd does
     * nothing while it is false.
     */
    private var adLoaded: Boolean = false

    companion object {
        const val TAG = "TGAdvertLog_NativeAdHelper"
    }

    private var advertEventCallback: TGAdvertEventCallback?=null

    fun closeAdvert() {
        TGLog.i(TAG, "closeAdvert NativeAdHelper")
        // Reading nativeAdvert here creates the advert if it has not been built yet.
        val advert = nativeAdvert
        advert?.apply {
            closeAdvert()
        }
    }

    /**
     * Built once, on first access, with the activity and nativeId held at that moment. Each event
     * reads advertEventCallback when it fires, so a callback swapped in later by
     * setAdvertEventCallback still receives events.
     */
    private val nativeAdvert: TGNativeAdvert by lazy {
        val advert =
            TGAdvertManager.createNativeAdvert(activity, nativeId, object : TGAdvertEventCallback {
                override fun onAdClicked() {
                    TGLog.i(TAG,"NativeAdHelper 进入广告")
                    advertEventCallback?.onAdClicked()
                }

                override fun onAdClosed(advertName: String?) {
                    val time = System.currentTimeMillis()
                    TGLog.i(TAG, "NativeAdHelper 广告关闭 $time")
                    advertEventCallback?.onAdClosed()
                }

                override fun onAdLoadFail(errorCode: String, errorMsg: String) {
                    TGLog.i(TAG, "NativeAdHelper onAdLoadFail 广告加载失败:code = $errorCode,msg = $errorMsg")
                    advertEventCallback?.onAdLoadFail(errorCode, errorMsg)
                }

                override fun onAdLoaded(loaded: Boolean?) {
                    TGLog.i(TAG, "onAdLoaded preLoad:$loaded")
                        // The loaded argument is only logged. Listeners receive the preLoad flag
                        // from the latest loadAdvert instead.
                        adLoaded = true
                        advertEventCallback?.onAdLoaded(preLoad)
                }

                override fun onAdShown() {
                    TGLog.i(TAG, "NativeAdHelper onAdShown")
                    advertEventCallback?.onAdShown()
                }

                override fun isLoadAdTimeOut(): Boolean {
                    // With no listener, loading is reported as not timed out.
                    return advertEventCallback?.isLoadAdTimeOut()?:false
                }
            })
        return@lazy advert
    }

    fun loadAdvert(activity: Activity?, nativeAdCallback: TGAdvertEventCallback?, adHeight: Float, preLoad: Boolean) {
        TGLog.i(TAG, "loadAdvert NativeAdHelper start activity = $activity, nativeId = $nativeId")
        // These assignments come before the first nativeAdvert read below, so the lazy creation
        // sees this activity and callback.
        this.activity = activity
        this.advertEventCallback = nativeAdCallback
        this.preLoad = preLoad
        TGLog.i(TAG, "nativeAdvert = $nativeAdvert")
        adLoaded = false
        //屏幕宽度
        val screenWidth = (ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 20f))
        nativeAdvert.loadAdvert(screenWidth, DimenUtil.dp2px(TGApplicationBase.getApplication(), adHeight), activity, null, 0)
        TGLog.i(TAG, "loadAdvert nativeAdvert end")
    }

    fun onPause() {
        for (nativeAdBean in nativeAdBeans.values) {
            nativeAdBean.onPause()
            TGLog.i(TAG, "Ad View onPause:$nativeAdBean")
        }
    }

    fun onResume() {
        for (nativeAdBean in nativeAdBeans.values) {
            nativeAdBean.onResume()
            TGLog.i(TAG, "Ad View onResume:$nativeAdBean")
        }
    }

    /**
     * 展示广告
     * @param nativeAdBean      原生广告的Bean
     * @param atNativeView      广告容器View
     * @param selfView          自渲染布局容器
     */
    fun showNativeAd(
        context: Context,
        nativeAdBean: TGNativeAdBean?,
        atNativeView: TGNativeView,
        selfView: View,
        width: Int,
        height: Int,
        adShowPosition: AdShowPosition
    ) {
        //加载成功后设置广告View可见
        if (adLoaded) {
            // Clears any earlier ad so the container holds only the one rendered now.
            atNativeView.removeAllViews()
            val info = ATNativePrepareExInfo()
            var nativeAd = nativeAdBean
            // Without an explicit bean, this falls back to the bean the advert has loaded. If
            // there is none, nothing is shown and the container keeps its previous visibility.
            if (nativeAd == null) {
                nativeAd = nativeAdvert.getNativeAd()
                if (nativeAd == null) {
                    TGLog.i(TAG, "showNativeAd nativeAdvert is null")
                    return
                }
            }
            try {
                //嵌套广告是否模版渲染
                if (nativeAd.isNativeExpress) {
                    TGLog.i(TAG, "showNativeAd isNativeExpress")
                    nativeAd.renderAdContainer(atNativeView,null)
                } else {
                    TGLog.i(TAG, "showNativeAd isNativeExpress false")
                    MediationNativeAdUtil.nativeAdBindSelfRenderView(context,nativeAd, selfView,width,height,adShowPosition,info)
                    nativeAd.renderAdContainer(atNativeView, selfView)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Hands the info filled by the self-render binding to beans of this type before
            // prepare. For template ads, info is passed unfilled.
            if (nativeAd is TopOnNative) {
                nativeAd.setATNativePrepareInfo(info)
            }
            nativeAd.prepare(atNativeView)
            nativeAd.onResume()
            nativeAdBeans[adShowPosition.toString()] = nativeAd
            atNativeView.visible()
        }
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * The bean currently held by the advert, null until one has loaded.
     */
    val nativeAd: TGNativeAdBean? get() = nativeAdvert.getNativeAd()

    fun setAdvertEventCallback(advertEventCallback: TGAdvertEventCallback) {
        this.advertEventCallback = advertEventCallback
    }
}
