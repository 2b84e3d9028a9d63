/*
 * Transparent full-screen activity that shows a splash ad when the app is brought back to the
 * foreground. onCreate binds views looked up by resource name, installs callbacks on AdHelper's
 * splash listener, then asks AdHelper to start the ad. The callbacks drive the state: startLoad
 * arms a 3-second timeout, onSplashLoad and onSplashAdShow set flags the timeout reads, and close
 * or feedback clicks finish the activity. The timeout is cancelled in onPause and re-armed in
 * onResume, and back presses are ignored.
 */
package com.tg.app.activity.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView
import com.ixdevex.icam.feat.launch.AdFeedbackView
import com.ixdevex.icam.feat.launch.TGAdCustomBtnHelper
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.TGThreadPool
import com.tg.app.helper.AdHelper
import com.tg.app.helper.SplashHelper
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog

/**
 * Description : 热启动广告 Activity
 */
class HotStartAdActivity : AppCompatActivity() {
    private var adFeedbackView: AdFeedbackView? = null

    private var adContainer: FrameLayout? = null
    private var splashAdLogo: FrameLayout? = null
    private var splashLayout: RelativeLayout? = null
    private var noAdTextView: NoAdTextView? = null
    private var customBtnHelper: TGAdCustomBtnHelper? = null

    /**
     * Set by onSplashLoad; the timeout uses it to choose between falling back and waiting longer.
     */
    private var adLoaded = false

    /**
     * Set once onSplashAdShow fires; it stops onResume from re-arming the timeout and turns
     * finishIfAdNotShown into a no-op.
     */
    private var adShown = false

    /**
     * True while the timeout is waiting to run; lets onResume post it again after onPause.
     */
    private var timeoutPending = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fires 3 s after startLoad or after a resume. If nothing has loaded yet, it shows an ad
     * AdHelper already has ready or else finishes; if the ad loaded but has not shown, it allows a
     * further 7 s.
     */
    private val timeoutRunnable = Runnable {
        // Cleared first so a later onResume does not post a timeout that has already run.
        timeoutPending = false
        if (!adLoaded) {
            TGLog.i(
                TAG,
                "广告加载超时， isAdLoaded = $adLoaded,isAdready = ${AdHelper.instance.isAdReady()}"
            )
            if (AdHelper.instance.isAdReady()) {
                AdHelper.instance.showSplashAdvert()
            } else {
                TGLog.i(HOT_OPEN_SCREEN_AD,"热启开屏广告超时，自动关闭")
                finish()
            }
        } else {
            if (!adShown) {
                TGLog.i(TAG, " 广告加载超时，isAdShow = false  等待7s后跳转")
                // Posted through TGThreadPool rather than handler, so the removeCallbacks calls in
                // onPause and onDestroy do not cancel it; finishIfAdNotShown re-checks adShown
                // when it runs.
                TGThreadPool.executeOnUiThreadDelayed({ finishIfAdNotShown() }, 7000)
            }
        }
    }

    private fun finishIfAdNotShown() {
        if (!adShown) {
            TGLog.i(TAG, "广告加载超时，7S后仍未显示广告，执行跳转")
            finish()
        }
    }

    companion object {
        const val TAG = "HotStartAdActivity"
        const val HOT_OPEN_SCREEN_AD = "HOT_OPEN_SCREEN_AD"

        /**
         * 启动热启开屏广告 Activity
         */
        fun startHotStartActivity(activity: Activity) {
            val intent =
                Intent(activity, HotStartAdActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        /**
         * 展示热启动广告
         */
        @JvmStatic
        fun showHotStartAd() {
            // Launches from whichever activity the application reports as current; it does nothing
            // if there is none or it is finishing, and launch exceptions are swallowed.
            val currentActivity = TGApplicationBase.getInstance().currentActivity
            currentActivity?.let {
                if (!it.isFinishing) {
                    try {
                        startHotStartActivity(it)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        StatusBarUtil.setStatusBarTransparent(this)
        // The layout is resolved by name at runtime, so a layout called activity_hot_start_ad must
        // exist in this package.
        setContentView(
            resources.getIdentifier(
                "activity_hot_start_ad",
                "layout",
                packageName
            )
        )

        // 设置窗口透明，防止显示背景
        window.setBackgroundDrawableResource(android.R.color.transparent)

        // 布局铺满整个屏幕
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )

        // 初始化视图
        bindSplashViews()

        // Listeners first: the ad may report (or be skipped) while showSplashAd runs.
        setupAdListeners()

        // 显示广告
        showSplashAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the timeout here keeps it from calling finish or AdHelper after the activity is
        // gone.
        handler.removeCallbacks(timeoutRunnable)
    }

    override fun onPause() {
        super.onPause()
        // timeoutPending stays true here, which is what lets onResume post the timeout again.
        handler.removeCallbacks(timeoutRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Re-arming restarts the full 3 s instead of the time left: paused 2 s after startLoad and
        // resumed, the timeout fires 3 s after the resume.
        if (timeoutPending && !adShown) {
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, 3000)
        }
    }

    // 禁用返回键，强制用户关闭广告
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 不调用super，禁用系统返回键
    }

    private fun setupAdListeners() {
        // 监听广告加载事件
        AdHelper.instance.splashAdListener = object : SplashHelper.OnSplashAdListener {
            override fun onSplashAdClose() {
                // 广告关闭，关闭 Activity
                TGLog.i(HOT_OPEN_SCREEN_AD, "热启开屏广告关闭")
                finish()
            }

            override fun onSplashAdShow(adInfo: AdInfo?) {
                TGLog.i(HOT_OPEN_SCREEN_AD, "热启开屏广告显示 adInfo = $adInfo")
                adShown = true
                // 取消超时任务，防止误触发finish
                handler.removeCallbacks(timeoutRunnable)
                customBtnHelper?.adShowForDeviceList(adInfo)
            }

            override fun onSplashLoad() {
                adLoaded = true
            }

            // Arms the load timeout and marks it pending so a pause and resume can re-post it.
            override fun startLoad() {
                timeoutPending = true
                handler.postDelayed(timeoutRunnable, 3000)
            }
        }
        adFeedbackView = AdFeedbackView(this)
        adFeedbackView?.setAdFeedbackViewListener(object : AdFeedbackView.AdFeedbackViewListener {

            // This view's own feedback click only finishes, while the helper's feedback click
            // below also closes the splash advert first.
            override fun onAdFeedbackClick() {
                finish()
            }
        })
        customBtnHelper = TGAdCustomBtnHelper(this, adFeedbackView)
        customBtnHelper!!.setAdFeedbackViewListener(object : TGAdCustomBtnHelper.AdFeedbackViewListener {
            override fun onAdFeedbackClick() {
                AdHelper.instance.closeSplashAdvert()
                finish()
            }

            // After 500 ms, the feedback view is detached and re-added so it is in the container
            // exactly once, placed last. Its layout params are then given a 90 dp top margin.
            override fun onAdSelfAdd(adInfo: AdInfo?) {
                adFeedbackView?.setAdFeedData(adInfo)
                TGThreadPool.executeOnUiThreadDelayed(Runnable {
                    adContainer!!.removeView(adFeedbackView)
                    adContainer!!.addView(adFeedbackView)
                    val marginLayoutParams =
                        adFeedbackView?.layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams.topMargin = DimenUtil.dp2px(
                        this@HotStartAdActivity,
                        90f
                    )
                    adFeedbackView?.setLayoutParams(marginLayoutParams)
                }, 500)
            }
        })
    }

    /**
     * The view ids are looked up by name; if a name is missing, findViewById returns null and the
     * matching field stays null.
     */
    private fun bindSplashViews() {
        val identifierLLSplash = resources.getIdentifier(
            "ll_splash",
            "id",
            packageName
        )
        val identifierSplashAdContainer = resources.getIdentifier(
            "splash_ad_container",
            "id",
            packageName
        )
        val identifierSplashAdLogo = resources.getIdentifier(
            "splash_ad_logo",
            "id",
            packageName
        )
        val identifierNoAdText = resources.getIdentifier(
            "noAdText",
            "id",
            packageName
        )
        splashLayout = findViewById<RelativeLayout>(identifierLLSplash)
        adContainer = findViewById<FrameLayout>(identifierSplashAdContainer)
        splashAdLogo = findViewById<FrameLayout>(identifierSplashAdLogo)
        noAdTextView = findViewById<NoAdTextView>(identifierNoAdText)
    }

    /**
     * The logo is made visible before the ad starts. If startAd throws, the activity finishes,
     * since back presses are disabled and the transparent screen could not otherwise be left.
     */
    private fun showSplashAd() {
        TGLog.i(HOT_OPEN_SCREEN_AD, "HotStartAdActivity showSplashAd")
        splashAdLogo?.setVisibility(View.VISIBLE)
        try {
            AdHelper.instance.startAd(this, null, splashLayout, adContainer, splashAdLogo, noAdTextView)
        } catch (e: Exception) {
            TGLog.e(HOT_OPEN_SCREEN_AD, "HotStartAdActivity showSplashAd error: ${e.message}")
            finish()
        }
    }
}
