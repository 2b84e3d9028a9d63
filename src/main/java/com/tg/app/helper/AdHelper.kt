/*
 * Gathers the app's ad placements behind one shared instance that decides, from a cached server ad
 * configuration, which placements may load and show. The configuration in tgAdBean is restored
 * from storage at construction and replaced by appAdConfig's network response. Any failed fetch
 * clears it and saves the cleared state, and every has- or show- check reads it. Loading is
 * delegated to per-placement helpers for splash, banner, interstitial and three native slots.
 * Hot-start splash decisions also combine this configuration with global application objects and a
 * stored last-show timestamp.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdShowPosition
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert_topon.view.TGNativeView
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.request.Http
import com.tg.app.R
import com.tg.app.activity.device.HotStartAdActivity
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.business.ILauncher
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.message.helper.BannerAdHelper
import com.tg.message.helper.NativeAdHelper
import java.util.Random

/**
 * The constructor is private, and the only instance is built by InstanceHolder, so every screen
 * shares the same helpers and the same cached configuration.
 */
@SuppressLint("CustomSplashScreen")
class AdHelper private constructor() {

    /**
     * Drives the hot-start splash placement, used by startAd, preLoadAd and closeSplashAdvert.
     */
    private val splashHelper: SplashHelper
    /**
     * Despite its name, this is the banner helper that loadBannerAd, showBannerAd and
     * closeBannerAdvert act on.
     */
    private val messageHelper: BannerAdHelper

    /**
     * Starts true, is changed only by showBannerAd, and is combined with the configuration check
     * in loadBannerAd.
     */
    private var bannerAdEnabled: Boolean

    /**
     * Serves the my_settings_native slot and is loaded only when the configuration lists that
     * slot.
     */
    private val meNativeAdHelper: NativeAdHelper
    /**
     * Loaded without any configuration check, unlike the other native helpers;
     * showDeviceListNativeAd is the separate check callers can use.
     */
    private val deviceListNativeAdHelper: NativeAdHelper // 设备列表广告
    private val interstitialAdHelper: InterstitialAdHelper

    /**
     * Built without a placement string, unlike the other native helpers.
     */
    private val settingNativeAdHelper: NativeAdHelper // 设置页面广告

    /**
     * Null means no placement is enabled, so every slot check below returns false.
     */
    private var tgAdBean: TGAdBean? = null

    /**
     * initAdConfig runs first so the saved configuration is in place before any helper is created
     * or any check runs.
     */
    init {
        initAdConfig()
        splashHelper = SplashHelper()
        messageHelper = BannerAdHelper("b65f10c7c6a7aa")
        bannerAdEnabled = true
        meNativeAdHelper = NativeAdHelper("b67a5d54b24f78")
        deviceListNativeAdHelper = NativeAdHelper("b67a5d537d8c93")
        settingNativeAdHelper = NativeAdHelper()
        interstitialAdHelper = InterstitialAdHelper()
    }

    /**
     * Does nothing unless the configuration list contains the my_settings_native slot, so the
     * callback is never reached in that case.
     */
    fun loadMePageNativeAd(
        context: Activity,
        callback: TGAdvertEventCallback?,
        adAspectRatio: Float,
        isShowAdCloseButton: Boolean
    ) {
        if (hasMySettingsNativeAd()) {
            meNativeAdHelper.loadAdvert(context, callback, adAspectRatio, isShowAdCloseButton)
        }
    }

    /**
     * Three conditions must all hold: bannerAdEnabled, the device_list_banner slot in the
     * configuration, and the global switch for the banner placement string.
     */
    fun loadBannerAd(activity: Activity, container: ViewGroup?, containerParent: ViewGroup?) {
        var showBannerAd = bannerAdEnabled
        val showAppBannerAd = hasDeviceListBannerAd()
        TGLog.i(
            TAG,
            "loadAdvert BannerAdHelper showBannerAd = " + showBannerAd + " showAppBannerAd = " + showAppBannerAd + " container = " + container + " containerParent = " + containerParent
        )
        showBannerAd = showBannerAd && showAppBannerAd
        if (showBannerAd) {
            if (AdGlobalConfig.getInstance().isAdSwitch("b65f10c7c6a7aa")) {
                messageHelper?.loadAdvert(activity, container, containerParent)
            }
        }
    }

    fun loadSettingNativeAd(
        context: Activity,
        callback: TGAdvertEventCallback?,
        adAspectRatio: Float,
        isShowAdCloseButton: Boolean
    ) {
        if (hasDeviceSettingsNativeAd()) {
            settingNativeAdHelper.loadAdvert(context, callback, adAspectRatio, isShowAdCloseButton)
        }
    }

    /**
     * Posts an empty parameter map, and the reply is handled asynchronously in the callback. A
     * parsed reply replaces tgAdBean and is saved. A parse failure, an unsuccessful reply, or an
     * exception thrown while sending clears the saved configuration, so no slot is shown until a
     * later fetch succeeds.
     */
    fun appAdConfig() {
        try {
            val params = HashMap<String, Any?>()
            Http.create().path("/app/system/ad").params(params).post { response ->
                if (response.isSuccess) {
                    val adBean = response.parse(
                        TGAdBean::class.java
                    )
                    if (adBean != null) {
                        TGLog.i(TAG, "TGAdBean parse token:$adBean")
                        tgAdBean = adBean
                        saveAdConfig()
                    } else {
                        TGLog.i(TAG, "TGAdBean parse error")
                        clearAdBean()
                    }
                } else {
                    TGLog.i(
                        TAG,
                        "code:" + response.code + " message = " + response.message
                    )
                    clearAdBean()
                }
            }
        } catch (e: Exception) {
            TGLog.i(TAG, "Http stackTraceString:" + Log.getStackTraceString(e))
            clearAdBean()
        }
    }

    /**
     * Reads the configuration saved under the same key that saveAdConfig writes, so a previous
     * session's configuration applies before any fetch completes.
     */
    private fun initAdConfig() {
        val context = TGApplicationBase.getApplicationContext()
        tgAdBean =
            TGAdvertConfig.getAdObject(context, "iCam365_app_ad_config", TGAdBean::class.java)
        TGLog.i(TAG, "initAdConfig tgAdBean = $tgAdBean")
    }

    /**
     * refreshRate is a percentage. With 50, a draw from 0.0 up to 1.0 must fall below 0.5, which
     * happens on about half the calls. A value of 0 or less never returns true, and 100 or more
     * always does.
     */
    private fun shouldShowByRate(refreshRate: Int): Boolean {
        return Random().nextDouble() < refreshRate / 100.0
        //(refreshRate/100.0) for example 20/100 = 0.2 ,when random equals 0.1 show ad, others not show
    }

    /**
     * Returns false unless the configuration lists the device_list_interstitial slot. It then
     * returns true when either the current or the last activity is an ILauncher; otherwise a
     * rate-limited chance applies only when returning through CameraViewActivity.
     */
    fun showInterstitialAdvert(): Boolean {
        var showInterstitialAd = false
        if (tgAdBean != null && (tgAdBean as TGAdBean).isContainAd(deviceListInterstitialSlot)) {
            val currentActivity: Activity? = TGApplicationBase.getInstance().currentActivity
            val lastActivity: Activity? = TGApplicationBase.getInstance().lastActivity
            // Logging only; the decision below also handles either activity being null.
            if (currentActivity != null && lastActivity != null) {

                TGLog.i(
                    "TGAdvertLog",
                    "onResume: currentActivity = " + currentActivity.javaClass.simpleName + ", lastActivity = " + lastActivity.javaClass.simpleName
                )
            }
            showInterstitialAd =
                (lastActivity is ILauncher) || (currentActivity is ILauncher)
            TGLog.i(
                "TGAdvertLog",
                "onResume: currentActivity = " + currentActivity + ", lastActivity = " + lastActivity + ", showAd = " + showInterstitialAd
            )
            if (!showInterstitialAd) {
                if (lastActivity?.javaClass?.name == CAMERA_VIEW || currentActivity?.javaClass?.name == CAMERA_VIEW) {
                    val startActivityTime = PreferenceUtil.getLong(
                        TGApplicationBase.getApplicationContext(),
                        "start_activity_time"
                    )
                    // Only a positive stored start time allows the timed check.
                    if (startActivityTime > 0) {
                        // A missing or zero value in the configuration falls back to 10000 ms and
                        // 50 percent. For example, with the defaults, a check 12000 ms after the
                        // stored start passes the time test and then shows on about half the
                        // calls, while a check at 8000 ms never shows.
                        var adRefreshTime: Int = tgAdBean?.adRefreshTime(deviceListInterstitialSlot) ?: 0
                        if (adRefreshTime == 0) {
                            adRefreshTime = 10 * 1000 //10s
                        }
                        var refreshRate: Int = tgAdBean?.adRefreshRate(deviceListInterstitialSlot) ?: 0
                        if (refreshRate == 0) {
                            refreshRate = 50
                        }

                        if (System.currentTimeMillis() - startActivityTime >= adRefreshTime) {
                            showInterstitialAd = shouldShowByRate(refreshRate)
                        }
                    }
                }
            }
            // The stored start time is removed whether or not the ad shows, so each timestamp is
            // used by one check only.
            PreferenceUtil.remove(
                TGApplicationBase.getApplicationContext(),
                "start_activity_time"
            )
        }
        return showInterstitialAd
    }

    /**
     * Shows the hot-start splash only when every gate passes. Otherwise it falls through to hide
     * adLinearLayout.
     */
    @JvmOverloads
    fun startAd(
        activity: Activity,
        drawerLayout: DrawerLayout?,
        adLinearLayout: ViewGroup?,
        adImageView: ViewGroup?,
        adContainer: ViewGroup?,
        noAdTextView: NoAdTextView? = null
    ) {
        val showAppAd = hasHotOpenScreenAd()
        TGLog.i(TAG, "startAd AdHelper showAppAd = $showAppAd")
        val stopObj = TGApplicationBase.getInstance()
            .getGlobalObject("app_status_ad")
        TGLog.i(TAG, "object = $stopObj")
        // The status object must be the Int 1 or 3. Any other value or type, including the 0 that
        // initAdData stores, skips the splash.
        val stopValid = ((stopObj as? Int) == 1 || (stopObj as? Int) == 3)
        if (showAppAd && stopValid) {
            // The flag must be a Boolean equal to true; null or false skips the splash.
            val destroy: Boolean? =
                TGApplicationBase.getInstance()
                    .getGlobalObject("destroy_lanuch") as Boolean?
            if (destroy != null && destroy) {
                if (AdGlobalConfig.getInstance().isAdSwitch("b65d4c4d63f145")) {
                    val lastTimes = PreferenceUtil.getLong(
                        activity,
                        "global_hot_ad_show_time"
                    )

                    // Milliseconds since the splash was last shown, compared below with the
                    // configured show interval.
                    val times = System.currentTimeMillis() - lastTimes
                    TGLog.i(
                        TAG,
                        "startAd lastTimes: $lastTimes times: $times interval: ${AdGlobalConfig.getInstance().getShowInterval("b65d4c4d63f145")}"
                    )

                    if (times >= AdGlobalConfig.getInstance().getShowInterval("b65d4c4d63f145")) {//继续判断距离上次展示是否超过“interval间隔时间”，超过己配置时间切间距本次应用的“展示间距时段”间隔时间时，展示该广告。

                        // Only a Long timestamp counts. The Int 0 written by initAdData fails this
                        // type test, so the splash is skipped.
                        val appStatusLastTimes: Any? =
                            TGApplicationBase.getInstance()
                                .getGlobalObject("app_status_background_ad") as Any?

                        if (appStatusLastTimes is Long) {
                            val times2 = System.currentTimeMillis() - appStatusLastTimes
                            TGLog.i(
                                TAG,
                                "startAd lastTimes2: $appStatusLastTimes times2: $times2 AdSwitchTimeoutMs: ${AdGlobalConfig.getInstance().getAdSwitchTimeoutMs("b65d4c4d63f145")}"
                            )
                            // The app must have been in the background longer than the switch
                            // timeout. For example, with a 30000 ms timeout, a timestamp 45000 ms
                            // old passes and one 20000 ms old does not.
                            if ((appStatusLastTimes as Number).toLong() > 0 && times2 > AdGlobalConfig.getInstance().getAdSwitchTimeoutMs("b65d4c4d63f145")) {
                                TGLog.i(TAG, "startAd SplashActivity")
                                // The flag is set before loading. The drawer is closed, the layout
                                // is shown with its background, the image view is shown and the
                                // container is hidden, and the early return keeps the final hide
                                // from undoing this.
                                TGApplicationBase.getInstance()
                                    .putGlobalObject(
                                        "hot_splash_ad",
                                        java.lang.Boolean.TRUE
                                    )
                                drawerLayout?.closeDrawer(GravityCompat.START)
                                adLinearLayout?.visibility = View.VISIBLE
                                adLinearLayout?.setBackgroundResource(R.mipmap.content_app_bg)
                                adImageView?.visibility = View.VISIBLE
                                adContainer?.visibility = View.GONE
                                loadSplashAdvert(
                                    activity,
                                    adLinearLayout,
                                    adImageView,
                                    adContainer
                                )
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any gate above fails.
        TGLog.i(TAG, "adLinearLayout GONE")
        adLinearLayout?.visibility = View.GONE
        // No hot-start ad this time: a screen waiting for it (HotStartAdActivity) closes.
        splashAdListener?.onSplashAdClose()
    }

    /**
     * Told of the hot-start splash ad's load, show and close (HotStartAdActivity listens).
     */
    var splashAdListener: SplashHelper.OnSplashAdListener?
        get() = splashHelper.listener
        set(value) {
            splashHelper.listener = value
        }

    fun isAdReady(): Boolean = splashHelper.isAdReady()

    fun showSplashAdvert() {
        splashHelper.showAdvert()
    }

    /**
     * Whether coming back to the foreground over [activity] may open the hot-start ad screen: the
     * slot is configured and switched on, and the screen is not the launch screen, the ad screen
     * itself or the device list (which shows the hot-start ad in its own layout).
     */
    fun canShowHotStartAd(activity: Activity): Boolean {
        if (activity is ILauncher || activity is HotStartAdActivity || activity.javaClass.name == ActivityHelper.DEVICE_LIST) {
            return false
        }
        return hasHotOpenScreenAd() && AdGlobalConfig.getInstance().isAdSwitch("b65d4c4d63f145")
    }

    /**
     * Affects later loadBannerAd calls through bannerAdEnabled and also forwards the choice to the
     * banner helper.
     */
    fun showBannerAd(showBannerAd: Boolean) {
        bannerAdEnabled = showBannerAd
        if (messageHelper != null) {
            messageHelper.showBannerAd(showBannerAd)
        }
    }

    /**
     * Binds only the splash, interstitial and banner helpers; the native helpers take their
     * context in each call instead.
     */
    fun attachActivity(activity: Activity) {
        if (splashHelper != null) {
            splashHelper.attachActivity(activity)
        }
        if (interstitialAdHelper != null) {
            interstitialAdHelper.attachActivity(activity)
        }
        if (messageHelper != null) {
            messageHelper.attachActivity(activity)
        }
    }

    /**
     * Exceptions from interstitial loading are logged and swallowed, so callers never see a
     * failure.
     */
    fun loadInterstitialAd(
        activity: Activity, adLinearLayout: ViewGroup?,
        adImageView: ViewGroup?,
        adContainer: ViewGroup?
    ) {
        try {
            interstitialAdHelper.loadAdvert(activity, adLinearLayout, adImageView, adContainer)
        } catch (e: Exception) {
            TGLog.i(TAG, "preLoadAdvert error" + e.message)
        }
    }

    /**
     * Called only from startAd after all gates pass; exceptions are logged and swallowed.
     */
    private fun loadSplashAdvert(
        activity: Activity,
        adLinearLayout: ViewGroup?,
        adImageView: ViewGroup?,
        adContainer: ViewGroup?
    ) {
        try {
            if (splashHelper != null) {
                splashHelper.loadAdvert(activity, adLinearLayout, adImageView, adContainer)
            }
        } catch (e: Exception) {
            TGLog.i(TAG, "preLoadAdvert error" + e.message)
        }
    }

    /**
     * Fits the ad to the screen width minus 40 dp, at 140 dp high. For example, on a 1080 px
     * screen at 3 px per dp, that gives 960 by 420 px.
     */
    fun showDeviceListNativeAdvert(context: Context, nativeAd: TGNativeAdBean, atNativeView: TGNativeView, selfView: View) {
        val width = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40f)
        val height = DimenUtil.dp2px(TGApplicationBase.getApplication(), 140f)
        deviceListNativeAdHelper.showNativeAd(context, nativeAd, atNativeView, selfView, width, height, AdShowPosition.BOTTOM_LEFT)
    }

    /**
     * Returns whatever the device list helper last loaded, or null.
     */
    fun getDeviceListNativeAd(): TGNativeAdBean? {
        return deviceListNativeAdHelper.nativeAd
    }

    fun loadDeviceListNativeAd(context: Activity, callback: TGAdvertEventCallback?, adAspectRatio: Float, isShowAdCloseButton: Boolean) {
        deviceListNativeAdHelper.loadAdvert(context, callback, adAspectRatio, isShowAdCloseButton)
    }

    /**
     * Checks the device_list_big_native slot, which loadDeviceListNativeAd itself does not
     * consult.
     */
    fun showDeviceListNativeAd(): Boolean {
        return if (tgAdBean != null) {
            (tgAdBean as TGAdBean).isContainAd(deviceListBigNativeSlot)
        } else {
            false
        }
    }

    /**
     * Tests the raw slot list directly instead of using isContainAd; a missing list counts as
     * false.
     */
    private fun hasMySettingsNativeAd(): Boolean {
        return if (tgAdBean != null) {
            tgAdBean?.list?.contains(mySettingsNativeSlot) ?: false
        } else {
            false
        }
    }

    /**
     * Same list test for the device_settings_native slot that loadSettingNativeAd depends on.
     */
    private fun hasDeviceSettingsNativeAd(): Boolean {
        return if (tgAdBean != null) {
            tgAdBean?.list?.contains(deviceSettingsNativeSlot) ?: false
        } else {
            false
        }
    }

    /**
     * Gate for loadBannerAd.
     */
    private fun hasDeviceListBannerAd(): Boolean {
        return if (tgAdBean != null) {
            (tgAdBean as TGAdBean).isContainAd(deviceListBannerSlot)
        } else {
            false
        }
    }


    /**
     * Shared gate for startAd and preLoadAd.
     */
    private fun hasHotOpenScreenAd(): Boolean {
        return if (tgAdBean != null) {
            (tgAdBean as TGAdBean).isContainAd(hotOpenScreenSlot)
        } else {
            false
        }
    }

    /**
     * The caller supplies the pixel size, unlike the device list and settings variants, which
     * compute it.
     */
    fun showMePageNativeAdvert(
        context: Context,
        tgNativeAdBean: TGNativeAdBean?,
        atNativeView: TGNativeView,
        selfView: View,
        adWidth: Int,
        adHeight: Int
    ) {
        meNativeAdHelper.showNativeAd(
            context, tgNativeAdBean, atNativeView, selfView, adWidth,
            adHeight, AdShowPosition.BOTTOM_LEFT
        )
    }

    /**
     * Reflects the ad last loaded by the my settings helper.
     */
    val mePageNativeAd: TGNativeAdBean?
        get() = meNativeAdHelper.nativeAd

    /**
     * Reflects the ad last loaded by the settings helper.
     */
    val settingNativeAd: TGNativeAdBean?
        get() = settingNativeAdHelper.nativeAd

    fun closeSplashAdvert() {
        splashHelper?.closeAdvert()
    }

    /**
     * Also detaches the activity from the banner helper, so attachActivity must run again before
     * the next banner load.
     */
    fun closeBannerAdvert() {
        messageHelper?.closeAdvert()
        messageHelper?.detachActivity()
    }

    fun closeInterstitialAdvert() {
        interstitialAdHelper?.closeAdvert()
    }

    /**
     * Writes the current value even when it is null, which is how clearAdBean removes the saved
     * configuration.
     */
    private fun saveAdConfig() {
        val context = TGApplicationBase.getApplicationContext()
        TGAdvertConfig.saveAdObject(context, "iCam365_app_ad_config", tgAdBean)
    }

    /**
     * Clears both the in-memory and the saved configuration.
     */
    fun clearAdBean() {
        tgAdBean = null
        saveAdConfig()
    }

    /**
     * Fixed 125 by 70 dp, placed at the bottom right.
     */
    fun showSettingNativeAd(context: Context, tgNativeAdBean: TGNativeAdBean?, atNativeView: TGNativeView, selfView: View) {
        val width = DimenUtil.dp2px(TGApplicationBase.getApplication(), 125f)
        val height = DimenUtil.dp2px(TGApplicationBase.getApplication(), 70f)
        settingNativeAdHelper.showNativeAd(context, tgNativeAdBean, atNativeView, selfView, width, height, AdShowPosition.BOTTOM_RIGHT)
    }

    /**
     * Schedules the splash ahead of time based on how long until the next allowed show. The
     * activity must be non-null whenever the switch is on.
     */
    fun preLoadAd(activity: Activity?) {
        val showAppAd = hasHotOpenScreenAd()
        TGLog.i(TAG, "loadAdvert AdHelper showAppAd = $showAppAd")
        if (showAppAd) {
            if (AdGlobalConfig.getInstance().isAdSwitch("b65d4c4d63f145")) {
                val lastTimes = PreferenceUtil.getLong(
                    activity,
                    "global_hot_ad_show_time"
                )

                val times = System.currentTimeMillis() - lastTimes

                TGLog.i(
                    TAG,
                    "startAd lastTimes: $lastTimes times: $times interval: ${AdGlobalConfig.getInstance().getShowInterval("b65d4c4d63f145")}"
                )

                // Time left in the show interval, or 0 once it has passed. For example, with a
                // 60000 ms interval and the last show 20000 ms ago, this gives 40000.
                val startTimes =
                    if (times < AdGlobalConfig.getInstance().getShowInterval("b65d4c4d63f145"))
                        (AdGlobalConfig.getInstance()
                            .getShowInterval("b65d4c4d63f145") - times)
                    else
                        0L

                TGLog.i(TAG, "startAd times: $startTimes")

                // Raised to at least the switch timeout. With a 30000 ms timeout, 40000 stays as
                // it is and 0 becomes 30000.
                var startTimesLocal =
                    startTimes.coerceAtLeast(AdGlobalConfig.getInstance().getAdSwitchTimeoutMs("b65d4c4d63f145").toLong()) //and more than timetout;

                TGLog.i(
                    TAG,
                    "switchTimeoutMs times: ${AdGlobalConfig.getInstance().getAdSwitchTimeoutMs("b65d4c4d63f145")}"
                )

                // Starts 10 seconds early, so 40000 becomes 30000, which exceeds 500 and is passed
                // to preLoadAdvert as the delay. A result of 500 or less, such as 5000 minus
                // 10000, loads immediately with no views.
                startTimesLocal = startTimesLocal - 10 * 1000

                if (startTimesLocal > 500) {
                    if (splashHelper != null) {
                        splashHelper.preLoadAdvert(activity!!, startTimesLocal)
                    }
                } else {
                    try {
                        if (splashHelper != null) {
                            splashHelper.loadAdvert(activity!!, null, null, null)
                        }
                    } catch (e: Exception) {
                        TGLog.i(TAG, "preLoadAdvert error" + e.message)
                    }
                }
            }
        }
    }

    /**
     * These slot names are matched against the server configuration's slot list.
     */
    companion object {
        private const val TAG = "TGAdvertLog" + "_AdHelper"
        private const val CAMERA_VIEW = "com.tg.app.activity.device.CameraViewActivity"
        private const val hotOpenScreenSlot = "hot_open_screen"
        private const val deviceListInterstitialSlot = "device_list_interstitial"
        private const val deviceListBigNativeSlot = "device_list_big_native"
        private const val adConfigKey = "iCam365_app_ad_config"
        private const val mySettingsNativeSlot = "my_settings_native"
        private const val deviceSettingsNativeSlot = "device_settings_native"
        private const val messageNativeSlot = "message_native"
        private const val deviceListBannerSlot = "device_list_banner"

        /**
         * Always returns the single InstanceHolder instance.
         */
        @JvmStatic
        val instance: AdHelper
            get() = InstanceHolder.adHelper

        /**
         * Resets both global status values to Int 0. Until other code replaces them, startAd's
         * status and background-time gates fail.
         */
        @JvmStatic
        fun initAdData() {
            TGLog.i(TAG, "initAdData")
            TGApplicationBase.getInstance().putGlobalObject("app_status_ad", 0)
            TGApplicationBase.getInstance()
                .putGlobalObject("app_status_background_ad", 0)
        }
    }

    /**
     * The holder object is initialized on first access to instance, which creates the single
     * AdHelper lazily.
     */
    private object InstanceHolder {

        val adHelper = AdHelper()
    }
}
