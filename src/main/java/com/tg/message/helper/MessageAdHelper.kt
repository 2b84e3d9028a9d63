/*
 * Gives the message screens one shared banner slot. The singleton reads the app ad config once
 * when it is built, and loadBannerAd starts its BannerAdHelper only when that config lists the
 * message-list banner and the global switch for the placement is on.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig

/**
 * 广告
 */
@SuppressLint("CustomSplashScreen")
class MessageAdHelper private constructor() {

    private var adBean: TGAdBean? = null

    /**
     * Runs after adBean's null initializer because adBean is declared above; declaring it below
     * would overwrite the loaded config.
     */
    init {
        initAdConfig()
    }

    private val bannerHelper = BannerAdHelper("b666124cdc0af0")

    private val isBannerEnabled: Boolean
        get() {
            // A null config or list counts as disabled.
            return adBean?.list?.contains(MESSAGE_LIST_BANNER) ?: false
        }

    private fun initAdConfig() {
        val applicationContext = TGApplicationBase.getApplicationContext()
        adBean = TGAdvertConfig.getAdObject(applicationContext, AD_CONFIG_KEY, TGAdBean::class.java)
        TGLog.i(TAG, "initAdConfig tgAdBean = $adBean")
    }

    fun closeBannerAdvert() {
        // A reload still pending from a user close then finds no activity and closes instead of
        // loading.
        bannerHelper?.closeAdvert()
        bannerHelper?.detachActivity()
    }

    fun loadBannerAd(activity: Activity, container: ViewGroup?, containerParent: ViewGroup?) {
        val showAppBannerAd = isBannerEnabled
        TGLog.i(TAG, "loadAdvert BannerAdHelper showAppBannerAd = $showAppBannerAd container = $container containerParent = $containerParent")
        if (showAppBannerAd && AdGlobalConfig.getInstance().isAdSwitch("b666124cdc0af0")) {
            // With a 20 dp margin on a 1080 px screen at density 3, the banner is 1020 px wide and
            // 1020*5/32 = 159 px tall.
            bannerHelper?.setOffset(20f)
            bannerHelper?.loadAdvert(activity, container, containerParent)
        }
    }

    fun attachActivity(activity: Activity) {
        bannerHelper?.attachActivity(activity)
    }

    /**
     * Created once, on the first read of instance, through JVM class initialization.
     */
    private object SingletonHolder {
        val instance = MessageAdHelper()
    }

    companion object {
        private const val TAG = "TGAdvertLog_MessageAdHelper"
        private const val AD_CONFIG_KEY = "iCam365_app_ad_config"
        private const val MESSAGE_LIST_BANNER = "message_list_banner"

        @JvmStatic
        val instance: MessageAdHelper
            get() = SingletonHolder.instance
    }
}
