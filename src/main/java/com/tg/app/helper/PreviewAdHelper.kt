/*
 * Shows a banner advert on the preview screen through a shared BannerAdHelper, but only when the
 * stored advert config lists the preview banner key and the global switch for the placement is on.
 * The config is read once, when the single instance is built. Callers attach an activity, load the
 * banner into their containers and later close it, which also detaches the activity.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.message.helper.BannerAdHelper

@SuppressLint("CustomSplashScreen")
class PreviewAdHelper private constructor() {
    private val bannerHelper: BannerAdHelper

    /**
     * Stays null when no config is stored, and then no banner is ever loaded.
     */
    private var adBean: TGAdBean ? = null

    private fun hasPreviewBanner():Boolean{
        // Returns false when the bean, its list or the key is missing.
        return adBean?.list?.contains(previewBannerKey)?:false
    }

    /**
     * The advert is closed before the activity is detached.
     */
    fun closeBannerAdvert() {
        bannerHelper.closeAdvert()
        bannerHelper.detachActivity()
    }

    fun loadBannerAd(
        activity: Activity, container: ViewGroup?, containerParent: ViewGroup?,listener: BannerAdHelper.TGBannerAdListener? = null
    ) {
        val showAppBannerAd = hasPreviewBanner()
        TGLog.i(logTag, "loadAdvert BannerAdHelper showAppBannerAd = " + showAppBannerAd + " container = " + container + " containerParent = " + containerParent)
        // If either condition fails nothing happens, and the passed listener is never registered.
        if (showAppBannerAd && AdGlobalConfig.getInstance().isAdSwitch("YOUR_BANNER_PLACEMENT_ID")) {
            bannerHelper.setBannerAdListener(listener)
            bannerHelper.setOffset(20f)
            bannerHelper.loadAdvert(activity, container, containerParent)
        }
    }

    fun attachActivity(activity: Activity) {
        bannerHelper.attachActivity(activity)
    }

    private fun initAdConfig() {
        val context = TGApplicationBase.getApplicationContext()
        // Read only during construction, so config changes made later are not seen by this
        // instance.
        adBean = TGAdvertConfig.getAdObject(context, adConfigKey, TGAdBean::class.java)
        TGLog.i(logTag, "initAdConfig tgAdBean = $adBean")
    }



    /**
     * Kotlin runs property initializers and init blocks in source order, so adBean's null
     * initializer has to stay above this block; placed below, it would overwrite the loaded
     * config.
     */
    init {
        initAdConfig()
        bannerHelper = BannerAdHelper("YOUR_BANNER_PLACEMENT_ID")
    }


    companion object {
        private const val adConfigKey="iCam365_app_ad_config"
        private const val previewBannerKey="preview_banner"
        private const val logTag="TGAdvertLog_PreviewAdHelper"
        /**
         * The holder creates the instance on first access to this property.
         */
        @JvmStatic
        val instance: PreviewAdHelper
            get() = SingletonHolder.singleton
    }

    private object SingletonHolder {
        val singleton = PreviewAdHelper()
    }
}
