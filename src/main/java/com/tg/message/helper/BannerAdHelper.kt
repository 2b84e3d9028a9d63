/*
 * Drives one ad placement inside a container supplied by the host. loadAdvert stores the activity
 * and views, then loadAdvertImpl sizes the slot and asks a lazily created TGAdvert to load into
 * it. The advert callbacks set visibility from showBanner, pass events to an optional
 * TGBannerAdListener, and end in closeAdvert. Closing with FROM_AD_CLOSE arms loadTimer, which
 * calls loadAdvertImpl again after the configured show interval, while load failures close without
 * rescheduling.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.AdType
import com.tg.icam.core.feat.advert.TGAdvertManager

/**
 * 广告
 */
@SuppressLint("CustomSplashScreen")
class BannerAdHelper(bannerId: String = "b65f10c7c6a7aa") {

    /**
     * Placement ID used for the ad-type lookup, load timeout, show interval, preference keys and
     * advert creation; the advert is built with the value current at its first access.
     */
    var bannerId = bannerId
    private var container: ViewGroup? = null
    private var containerParent: ViewGroup? = null

    /**
     * Horizontal margin in dp subtracted from the screen width; 0 means loadAdvertImpl picks the
     * per-type default.
     */
    private var offset = 0f
    private var activity: Activity? = null
    private var adLoaded = false


    /**
     * Desired visibility, applied when the next ad loads; showBannerAd(false) also hides the views
     * at once.
     */
    private var showBanner = true

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Delays a load on the main looper. loadAdvert arms it when a wait is configured and
     * closeAdvert arms it after a user close; it is stopped before each new start so only one
     * reload is pending.
     */
    private val loadTimer: HandlerTimer = object : HandlerTimer(mainHandler) {
        override fun onTimer() {
            TGLog.i(TAG, "launch SplashHelper onTimer")
            loadAdvertImpl()
        }
    }

    /**
     * Evaluated on each read of advert until it yields an advert; the first read already happens
     * in the log line of loadAdvertImpl or in closeAdvert. A missing activity or an ad type other
     * than BANNER or NATIVE gives null, which is not kept, so a later read tries again.
     */
    private val advertLazy: () -> TGAdvert? = {
        activity?.let {
            var advert: TGAdvert? = null
            when (AdGlobalConfig.getInstance().getAdType(bannerId)) {
                AdType.BANNER -> {
                    // Banner ads receive the container when they are created; native ads below get
                    // it only through loadAdvert.
                    advert = TGAdvertManager.createBannerAdvert(it, container, bannerId, object : TGAdvertEventCallback {
                        override fun onAdLoaded(preLoad: Boolean?) {
                            TGLog.i(TAG, "onAdLoaded showBannerAd:$showBanner preLoad:$preLoad " +
                                    "container:$container containerParent:$containerParent")
                            if (showBanner) {
                                container?.visible()
                                containerParent?.visible()
                            } else {
                                container?.gone()
                                containerParent?.gone()
                            }
                            adLoaded = true
                        }

                        override fun onAdLoadFail(code: String, msg: String) {
                            TGLog.i(TAG, "launch BannerAdHelper 广告加载失败:code = $code,msg = $msg")
                            listener?.onAdLoadFail()
                            // A failed load closes with an empty source, so no reload is
                            // scheduled.
                            closeAdvert()
                        }

                        override fun onAdClicked() {
                            TGLog.i(TAG, "BannerAdHelper 进入广告")
                        }

                        override fun onAdShown() {
                            // Being shown resets the stored close time for this placement to 0;
                            // onAdClosed writes the close moment in ms under the same key.
                            PreferenceUtil.setLong(activity, BANNER_AD_SHOW_TIME + bannerId, 0)
                            listener?.onAdShown()
                        }

                        override fun onAdClosed(from: String?) {
                            val currenTime = System.currentTimeMillis()
                            TGLog.i(TAG, "BannerAdHelper 广告关闭 $currenTime")
                            PreferenceUtil.setLong(activity, BANNER_AD_SHOW_TIME + bannerId, currenTime)
                            listener?.onAdClosed()
                            // Closing with FROM_AD_CLOSE makes closeAdvert schedule the next load
                            // after the show interval.
                            closeAdvert(FROM_AD_CLOSE)
                        }

                        override fun isLoadAdTimeOut(): Boolean {
                            return false
                        }

                    })
                }
                AdType.NATIVE -> {
                    advert = TGAdvertManager.createNativeAdvert(it, bannerId, object : TGAdvertEventCallback {
                        override fun onAdLoaded(preLoad: Boolean?) {
                            TGLog.i(TAG, "onAdLoaded showBannerAd:$showBanner preLoad:$preLoad " +
                                    "container:$container containerParent:$containerParent")
                            if (showBanner) {
                                container?.visible()
                                containerParent?.visible()
                            } else {
                                container?.gone()
                                containerParent?.gone()
                            }
                            adLoaded = true
                        }

                        override fun onAdLoadFail(code: String, msg: String) {
                            TGLog.i(TAG, "launch BannerAdHelper 广告加载失败:code = $code,msg = $msg")
                            listener?.onAdLoadFail()
                            closeAdvert()
                        }

                        override fun onAdClicked() {
                            TGLog.i(TAG, "BannerAdHelper 进入广告")
                        }

                        override fun onAdShown() {
                            PreferenceUtil.setLong(activity, BANNER_AD_SHOW_TIME + bannerId, 0)
                            listener?.onAdShown()
                        }

                        override fun onAdClosed(from: String?) {
                            val currenTime = System.currentTimeMillis()
                            TGLog.i(TAG, "BannerAdHelper 广告关闭 $currenTime")
                            PreferenceUtil.setLong(activity, BANNER_AD_SHOW_TIME + bannerId, currenTime)
                            listener?.onAdClosed()
                            closeAdvert(FROM_AD_CLOSE)
                        }

                        override fun isLoadAdTimeOut(): Boolean {
                            return false
                        }
                    })
                }
                // Other ad types have no banner slot here.
                else -> {}
            }
            advert
        }
    }

    private var cachedAdvert: TGAdvert? = null

    private val advert: TGAdvert?
        get() = cachedAdvert ?: advertLazy().also { cachedAdvert = it }

    private var listener: TGBannerAdListener? = null

    /**
     * 加载前的等待时间，单位:ms，当前固定为 0
     */
    private fun getLastTimes(): Long {
        val lastTimes = 0L
        TGLog.i(TAG, "lastTimes = $lastTimes")
        return lastTimes
    }

    private fun loadAdvertImpl() {
        TGLog.i(TAG,
            "loadAdvertImpl AdLoadTimeout = ${AdGlobalConfig.getInstance().getAdLoadTimeoutMs(bannerId)}, bannerAdvert = $advert, container = $container")
        // Without a container or a live activity there is nowhere to show the ad, so the slot is
        // hidden and the advert closed instead.
        if (container == null) {
            closeAdvert()
            return
        }
        val activity = this.activity
        if (activity == null || AppUtil.isActivityFinishingOrDestroyed(activity)) {
            closeAdvert()
            return
        }
        adLoaded = false
        // Example on a 1080 px screen at density 3 with offset 0: a banner gets a 50 dp (150 px)
        // margin, so it is 930 px wide and 930*5/32 = 145 px tall. A native ad gets 30 dp, so it
        // is 990 px wide with a fixed 90 dp (270 px) height.
        val margin = if (offset == 0f) {
            if (AdGlobalConfig.getInstance().getAdType(bannerId) == AdType.NATIVE) 30f else 50f
        } else offset
        val width = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(activity, margin)
        val height =
            if (AdGlobalConfig.getInstance().getAdType(bannerId) == AdType.NATIVE) DimenUtil.dp2px(
                activity,
                90f
            ) else width * 5 / 32
        // Only native slots are emptied and resized to the computed size before loading; banner
        // containers keep their own layout.
        if (AdGlobalConfig.getInstance().getAdType(bannerId) == AdType.NATIVE) {
            container?.removeAllViews()
            container?.layoutParams?.height = height
            container?.layoutParams?.width = width
            container?.requestLayout()
        }
        advert?.loadAdvert(
            width, height, activity, container,
            AdGlobalConfig.getInstance().getAdLoadTimeoutMs(bannerId)
        )
        TGLog.i(TAG, "loadAdvert BannerAdHelper end")
    }

    fun closeAdvert() {
        closeAdvert("")
    }

    /**
     * 加载横幅广告
     */
    fun loadAdvert(
        activity: Activity, adContainer: ViewGroup?, adContainerParent: ViewGroup?,
    ) {
        TGLog.i(
            TAG,
            "loadAdvert BannerAdHelper start activity = $activity, container = $adContainer, containerParent = $adContainerParent, bannerId = $bannerId"
        )
        // Reassigning the views on every call lets a new activity or container replace the earlier
        // ones, though the cached advert object is reused.
        this@BannerAdHelper.activity = activity
        container = adContainer
        containerParent = adContainerParent
        // Cancels any reload still pending from an earlier user close, so it cannot fire on top of
        // this load.
        loadTimer.stop()
        val lastTimes: Long = getLastTimes()
        // Because getLastTimes is fixed at 0, the timer branch is skipped and loading starts right
        // away.
        if (lastTimes > 0) {
            loadTimer.start(lastTimes, false)
        } else {
            loadAdvertImpl()
        }
    }

    /**
     * true only records the flag; the views become visible on the next successful load, not here.
     */
    fun showBannerAd(show: Boolean) {
        showBanner = show
        TGLog.i(TAG, "showBannerAd showBannerAd:$showBanner")
        if (!showBanner) {
            container?.gone()
            containerParent?.gone()
        }
    }

    fun closeAdvert(from: String) {
        TGApplicationBase.getInstance().removeGlobalObject("hot_splash_ad")
        TGLog.i(TAG, "closeAdvert BannerAdHelper")
        container?.gone()
        containerParent?.gone()
        container?.removeAllViews()
        advert?.closeAdvert()
        // The comparison ignores case. An interval of 30000 reloads 30 s later through loadTimer,
        // while 0 or less leaves a user-closed ad closed.
        if (StringUtils.equalsIgnoreCase(from, FROM_AD_CLOSE)) {
            loadTimer.stop()
            val time = AdGlobalConfig.getInstance().getShowInterval(bannerId)
            if (time > 0) {
                loadTimer.start(time.toLong(), false)
            }
        }
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * With no activity, the next direct or timed load closes the ad instead of loading it.
     */
    fun detachActivity() {
        this.activity = null
    }

    fun setBannerAdListener(listener: TGBannerAdListener? = null) {
        this.listener = listener
    }

    fun setOffset(offsetMargins: Float) {
        this.offset = offsetMargins
    }

    interface TGBannerAdListener {
        fun onAdShown()
        fun onAdClosed()
        fun onAdLoadFail()
    }

    companion object {
        const val BANNER_AD_SHOW_TIME = "global_banner_ad_show_time"
        /**
         * Source value that tells closeAdvert to schedule a reload.
         */
        const val FROM_AD_CLOSE = "event_from_ad_close"
        private const val TAG = "TGAdvertLog_BannerAdHelper"
    }
}
