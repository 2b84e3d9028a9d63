/*
 * Drives an advert shown at launch or on return to the app. It creates one advert object from
 * global config, loads or shows it in a container the caller supplies, and tears it down on a
 * timeout or on any closing callback. Callers call loadAdvert directly, or call preLoadAdvert,
 * which posts a delayed main-thread message that later calls loadAdvert with no container.
 * loadAdvert resets timedOut and isAdLoaded, starts the timer and begins loading. Advert callbacks
 * set isAdLoaded, and the timer reads it to decide whether to show or dismiss; dismissAdvert is
 * the single teardown path.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.brirolin.base.toolkit.AppUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.AdType
import com.tg.icam.core.feat.advert.TGAdvertManager

@SuppressLint("CustomSplashScreen")
class SplashHelper {
  /**
   * Bound to the main looper, so the delayed preload and the timer ticks both run on the UI
   * thread. Its callback only routes EVENT_HOT_SPLASH_AD_DELAY.
   */
  private var handler: Handler = Handler(Looper.getMainLooper()) { msg -> handlePreLoadMessage(msg) }
  private var activity: Activity? = null
  private var adContainer: ViewGroup? = null
  // 0 = not reported yet, 1 = loaded, 2 = load reported as failed
  private var isAdLoaded: Int = 0
  /**
   * Set only by the timer and cleared by loadAdvert. Both advert callbacks report it through
   * isLoadAdTimeOut, so the advert can tell that the wait has expired.
   */
  private var timedOut = false

  /**
   * Fires once the load deadline passes. If no load result has arrived, it gives a ready advert a
   * last chance to show; otherwise it dismisses. When isAdLoaded is 2 it does nothing here,
   * because the failure path has already gone through closeAdvert.
   */
  private val timer: HandlerTimer = object : HandlerTimer(handler) {
    override fun onTimer() {
      timedOut = true
      TGLog.i(LOG_TAG, "launch SplashHelper onTimer isAdLoaded = $isAdLoaded, splashAdvert = $splashAdvert, container = $adContainer")
      if (isAdLoaded == 0) {
        val splashAdvert = splashAdvert
        if (splashAdvert != null && splashAdvert.isAdReady()) {
          TGLog.i(LOG_TAG, "isAdReady")
          if (adContainer != null) {
            if (splashAdvert is TGSplashAdvert) {
              (splashAdvert as TGSplashAdvert).showAdvert(adContainer!!)
            } else if (splashAdvert is TGInterstitialAdvert) {
              (splashAdvert as TGInterstitialAdvert).showAdvert(activity!!, adContainer)
            }
          } else {
            // TIMER_EVENT tears down the views and the timer but leaves closeAdvert on the advert
            // object uncalled.
            dismissAdvert(TIMER_EVENT)
          }
        } else {
          dismissAdvert(TIMER_EVENT)
        }
      } else if (isAdLoaded == 1) {
        // The advert loaded but has not been shown when the deadline passes, so the container is
        // cleared.
        dismissAdvert(TIMER_EVENT)
      }
    }
  }

  /**
   * Computed on each access until it yields an advert; later loadAdvert calls reuse that instance.
   * A null activity or an AdType other than SPLASH or INTERSTITIAL yields null, which is not kept,
   * so a later access tries again; loadAdvert then only starts the timer.
   */
  private var cachedSplashAdvert: TGAdvert? = null

  private val splashAdvert: TGAdvert?
    get() = cachedSplashAdvert ?: splashAdvertLazy().also { cachedSplashAdvert = it }

  private val splashAdvertLazy: () -> TGAdvert? = lazy@{
    val activity = this.activity ?: return@lazy null
    when (AdGlobalConfig.getInstance().getAdType("b65d4c4d63f145")) {
      AdType.SPLASH ->
        TGAdvertManager.createSplashAdvert(activity,
          adContainer,
          false,
          "b65d4c4d63f145",
          object : TGSplashAdvertEventCallback {
            override fun onAdLoaded(loaded: Boolean?) {
              TGLog.i(LOG_TAG, "SplashHelper onAdLoaded $loaded")
              // A null or false result counts as a failure (2), which stops the timer from
              // dismissing a second time.
              isAdLoaded = if (true == loaded) 1 else 2
              listener?.onSplashLoad()
            }

            override fun isLoadAdTimeOut(): Boolean {
              return timedOut
            }

            override fun onAdEmpty() {
              TGLog.i(LOG_TAG, "launch SplashHelper 广告加载为空")
              closeAdvert()
            }

            // Stores the wall-clock time of the last display under HOT_SPLASH_AD_SHOW_TIME, where
            // other code can read it.
            override fun onAdShown(adInfo: AdInfo?) {
              timer.stop()
              PreferenceUtil.setLong(TGApplicationBase.getApplicationContext(), HOT_SPLASH_AD_SHOW_TIME, System.currentTimeMillis())
              listener?.onSplashAdShow(adInfo)
            }

            override fun onSkipClicked() {
              TGLog.i(LOG_TAG, "launch SplashHelper 跳过广告")
              closeAdvert()
            }

            override fun onCountDownFinish() {
              TGLog.i(LOG_TAG, "launch SplashHelper 倒计时完成")
              closeAdvert()
            }

            override fun onAdClosed(message: String?) {
              TGLog.i(LOG_TAG, "launch SplashHelper 广告关闭")
              closeAdvert()
            }

            override fun onAdLoadFail(code: String, msg: String) {
              TGLog.i(LOG_TAG, "launch SplashHelper 广告加载失败:code = $code,msg = $msg")
              closeAdvert()
            }

            override fun onAdClicked() {
              TGLog.i(LOG_TAG, "launch SplashHelper 进入广告")
            }
          })

      AdType.INTERSTITIAL ->
        TGAdvertManager.createInterstitialAdvert(activity,
          adContainer,
          "b65d4c4d63f145",
          object : TGAdvertEventCallback {
            override fun onAdLoaded(loaded: Boolean?) {
              TGLog.i(LOG_TAG, "SplashHelper onAdLoaded $loaded")
              isAdLoaded = if (true == loaded) 1 else 2
              listener?.onSplashLoad()
            }

            override fun isLoadAdTimeOut(): Boolean {
              return timedOut
            }

            override fun onAdShown(adInfo: AdInfo?) {
              PreferenceUtil.setLong(TGApplicationBase.getApplicationContext(), HOT_SPLASH_AD_SHOW_TIME, System.currentTimeMillis())
              timer.stop()
              listener?.onSplashAdShow(adInfo)
            }

            override fun onAdClosed(message: String?) {
              TGLog.i(LOG_TAG, "launch SplashHelper 广告关闭")
              closeAdvert()
            }

            override fun onAdLoadFail(code: String, msg: String) {
              TGLog.i(LOG_TAG, "launch SplashHelper 广告加载失败:code = $code,msg = $msg")
              closeAdvert()
            }

            override fun onAdClicked() {
              TGLog.i(LOG_TAG, "launch SplashHelper 进入广告")
            }
          })

      else -> null
    }
  }

  /**
   * Returns false, so the Handler's own handleMessage still runs after this callback.
   */
  private fun handlePreLoadMessage(msg: Message): Boolean {
    when (msg.what) {
      EVENT_HOT_SPLASH_AD_DELAY -> {
        TGLog.i(LOG_TAG, "preLoadAdvert :$activity")
        // Passing null views means splash adverts cannot show, and the wait is raised to at least
        // 7000 ms.
        activity?.let { activity -> if (!AppUtil.isActivityFinishingOrDestroyed(activity)) loadAdvert(activity, null, null, null) }
      }
    }
    return false
  }

  /**
   * Hides and empties the container and stops the timer. It also removes the global object, so
   * repeated calls do no harm to the views.
   */
  private fun dismissAdvert(event: String) {
    TGApplicationBase.getInstance().removeGlobalObject("hot_splash_ad")
    timer.stop()
    adContainer?.gone()
    adContainer?.removeAllViews()
    listener?.onSplashAdClose()
    // Any event other than TIMER_EVENT also closes the advert object itself. Reading splashAdvert
    // here can create it lazily.
    if (!StringUtils.equalsIgnoreCase(event, TIMER_EVENT)) {
      if (splashAdvert != null) {
        splashAdvert!!.closeAdvert()
      }
    }
  }

  /**
   * containerParent becomes the ad container. The container and adLogo parameters are only logged.
   */
  fun loadAdvert(
    activity: Activity,
    containerParent: ViewGroup?,
    container: ViewGroup?,
    adLogo: ViewGroup?,
  ) {
    this.activity = activity
    this.adContainer = containerParent
    containerParent?.removeAllViews()
    // Pushes the container below the status bar for Frame, Linear and Drawer layout params. Other
    // param types are reassigned unchanged.
    containerParent?.let {
      val currentLayoutParams = it.layoutParams
      var layoutParams: ViewGroup.LayoutParams? = null
      var marginLayoutParams: ViewGroup.MarginLayoutParams? = null
      when {
        currentLayoutParams is FrameLayout.LayoutParams -> {
          layoutParams = it.layoutParams as FrameLayout.LayoutParams
          marginLayoutParams = layoutParams
        }

        currentLayoutParams is LinearLayout.LayoutParams -> {
          layoutParams = it.layoutParams as LinearLayout.LayoutParams
          marginLayoutParams = layoutParams
        }

        currentLayoutParams is DrawerLayout.LayoutParams -> {
          layoutParams = it.layoutParams as DrawerLayout.LayoutParams
          marginLayoutParams = layoutParams
        }
      }
      marginLayoutParams?.let { params ->
        params.topMargin = StatusBarUtil.getStatusBarHeight()
      }
      if (layoutParams == null) {
        layoutParams = it.layoutParams
      }
      // Assigning the params back is what applies the new top margin.
      it.layoutParams = layoutParams
    }

    // Cancels a pending preload and any running timer before resetting state, so a stale tick
    // cannot dismiss the new load.
    handler.removeMessages(EVENT_HOT_SPLASH_AD_DELAY)
    timer.stop()
    timedOut = false
    isAdLoaded = 0

    val adTimeout = AdGlobalConfig.getInstance().getAdLoadTimeoutMs("b65d4c4d63f145")
    var finalTimeout = adTimeout
    // Without a container the wait is at least 7000 ms. For example, a configured 3000 becomes
    // 7000, and the timer fires at 7200. With a container, 3000 stays 3000 and the timer fires at
    // 3200.
    if (adContainer == null && finalTimeout < 7000) {
      finalTimeout = 7000
    }
    TGLog.i(LOG_TAG, "AdGlobalConfig.getInstance().hotStartAdLoadTimeout = $finalTimeout, splashAdvert = $splashAdvert, containerParent = $containerParent, container = $container adLogo = $adLogo")

    // An advert that is already loaded is shown immediately, with no timer. A splash advert needs
    // a non-null container, while an interstitial accepts null.
    if (splashAdvert != null && splashAdvert!!.isAdReady()) {
      TGLog.i(LOG_TAG, "isAdReady")
      if (splashAdvert is TGSplashAdvert) {
        if (this.adContainer != null) {
          (splashAdvert as TGSplashAdvert).showAdvert(this.adContainer!!)
        }
      } else if (splashAdvert is TGInterstitialAdvert) {
        (splashAdvert as TGInterstitialAdvert).showAdvert(activity, this.adContainer)
      }
    } else {
      // The extra 200 ms lets the advert's own timeout, which receives finalTimeout, report before
      // the timer acts.
      timer.start(finalTimeout + 200L, false)
      listener?.startLoad()
      splashAdvert?.loadAdvert(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), this.activity, containerParent, finalTimeout)
    }
    TGLog.i(LOG_TAG, "loadAdvert end")
  }

  /**
   * Each call replaces any pending preload, so only the last delay counts.
   */
  fun preLoadAdvert(activity: Activity, delayMs: Long) {
    TGLog.i(LOG_TAG, "activity = $activity, delayMillis = $delayMs")
    this.activity = activity
    handler.removeMessages(EVENT_HOT_SPLASH_AD_DELAY)
    handler.sendEmptyMessageDelayed(EVENT_HOT_SPLASH_AD_DELAY, delayMs)
  }

  /** Told of the load, show and close of the ad (HotStartAdActivity listens). */
  var listener: OnSplashAdListener? = null

  fun isAdReady(): Boolean = splashAdvert?.isAdReady() == true

  /** Shows an ad that has loaded in the container of the last load. */
  fun showAdvert() {
    val advert = splashAdvert ?: return
    val container = adContainer
    if (advert is TGSplashAdvert && container != null) {
      advert.showAdvert(container)
    } else if (advert is TGInterstitialAdvert && activity != null) {
      advert.showAdvert(activity!!, container)
    }
  }

  interface OnSplashAdListener {
    fun startLoad()

    fun onSplashLoad()

    fun onSplashAdShow(adInfo: AdInfo?)

    fun onSplashAdClose()
  }

  fun attachActivity(activity: Activity) {
    this.activity = activity
  }

  /**
   * An empty event string always takes the full teardown branch, which includes closing the advert
   * object.
   */
  fun closeAdvert() {
    dismissAdvert("")
  }

  companion object {
    private const val LOG_TAG = "TGAdvertLog"
    const val HOT_SPLASH_AD_SHOW_TIME: String = "global_hot_ad_show_time"
    const val EVENT_HOT_SPLASH_AD_DELAY = 1 // 热启动广告加载
    const val TIMER_EVENT: String = "timer_event"
  }
}
