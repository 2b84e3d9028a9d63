/*
 * Runs the launch screen: it decides whether a splash ad may be shown, loads or shows it under a
 * timeout, then sends the user to the device list or to the login screen. Control starts in
 * onCreate, which calls checkAndLoadSplashAd. From there, ad callbacks and two timers on a
 * single-thread scheduler all lead to navigateWhenResumed. That method navigates only while the
 * activity is resumed; otherwise it sets navigateToMainPending, which onResume consumes. Timer
 * tasks run on the scheduler thread and hop back to the UI through mainHandler. While the ad is on
 * screen, a non-navigating login check can record in navTarget which screen to open later.
 */
package com.ixdevex.icam.feat.launch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.welveto.custom.app.AppStatusChangeListener
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.AdInfo
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView
import com.ixdevex.icam.feat.launch.databinding.ActivityLaunchBinding
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.TGThreadPool
import com.brirolin.base.toolkit.gone
import com.tg.appcommon.android.FixAndroidMemoryLeakUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.app.AppStatusObserver
import com.tg.appcommon.business.ILauncher
import com.tg.appcommon.event.MessagePushEvent
import com.tg.appcommon.helper.LogoutDialogHelper
import com.tg.appcommon.router.TGBusiness
import com.tg.data.http.entity.LoginBean
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.icam.core.feat.advert.TGAdvertManager
import com.tg.login.activity.LoginActivity
import com.tg.loginex.helper.LoginHelper
import com.tg.app.helper.BadgeHelper
import org.greenrobot.eventbus.EventBus
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every exit path (navigateToDeviceList and goToLogin) finishes the activity after starting the
 * next screen, so back navigation never returns here.
 */
@SuppressLint("CustomSplashScreen")
class LaunchActivity : AppCompatActivity(), ILauncher {
    /**
     * Lets the cold-open preference force the ad only once per instance. Since splashAdEnabled is
     * lazy, checkSplashAdEnabled runs at most once anyway.
     */
    private var coldStartTestAdShown = false

    // 反馈按钮状态管理
    private var feedbackClicked = false

    // 广告状态管理
    private var adShown = false
    /**
     * The ad SDK reads this through isLoadAdTimeOut. It becomes true only in onAdLoadTimeout, when
     * the load timer was not stopped and no ad had loaded.
     */
    private var adLoadTimedOut = false

    // 导航状态管理
    private var navTarget = 1 // 1:设备列表页面, 2:登录页面
    /**
     * Set when navigation is requested while the activity is not resumed, after an ad click, or on
     * app status 1. onResume clears it and navigates.
     */
    private var navigateToMainPending = false

    // 定时器管理
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * cancel(false) is used on these futures, so a task already running is not interrupted.
     */
    private var loadTimeoutFuture: Future<*>? = null
    private var clickCountdownFuture: Future<*>? = null
    /**
     * The scheduler runs tasks on its own thread, so every view or navigation step from a timer is
     * posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * These flags are atomic because they are set on the main thread and read on the scheduler
     * thread. They are never reset, so once stopped, the matching start method returns early for
     * the rest of this instance.
     */
    private val loadTimerStopped = AtomicBoolean(false)
    private val clickTimerStopped = AtomicBoolean(false)

    /**
     * True only between onResume and onPause; navigation methods check it before starting another
     * activity.
     */
    private var resumed = false
    /**
     * Set by onAdLoaded. When the load timeout fires, this makes the timeout wait longer instead
     * of skipping the ad at once.
     */
    private var adLoaded = false

    // 使用 ViewBinding
    private val binding by lazy { ActivityLaunchBinding.inflate(layoutInflater) }

    /**
     * Stays null when ads are disabled; set in startSplashAd and cleared in onDestroy, so every
     * use goes through a null-safe call.
     */
    private var splashAdvert: TGSplashAdvert? = null
    private val loginHelper: LoginHelper by lazy { LoginHelper() }

    // 使用托管变量简化广告启用检查
    private val splashAdEnabled by lazy { checkSplashAdEnabled() }

    // 使用变量简化应用状态监听器
    private val appStatusListener: AppStatusChangeListener = AppStatusChangeListener { activity, activityNumber, status ->
        TGLog.d(TAG, "status = $status, activityNumber$activityNumber${activity?.javaClass?.simpleName}")
        // 状态为 1 时标记待跳转并关闭广告
        if (status == 1) {
            // The pending flag makes the next onResume navigate, so the user leaves the splash
            // screen when they return to it.
            navigateToMainPending = true
            splashAdvert?.closeAdvert()
        }
    }

    /**
     * Returns true on the first cold-open check when that preference is set. Otherwise it reads
     * the stored ad config and requires OPEN_SCREEN_KEY in its list.
     */
    private fun checkSplashAdEnabled(): Boolean {
        val coldOpen =
            PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_cold_open")

        if (coldOpen && !coldStartTestAdShown) {
            TGLog.i(TAG, "冷启动测试广告开关开启")
            coldStartTestAdShown = true
            return true
        }

        val tgAdBean =
            TGAdvertConfig.getAdObject(TGApplicationBase.getApplicationContext(), AD_CONFIG_KEY, TGAdBean::class.java) as TGAdBean?
        TGLog.i(TAG, "launch activity tgAdBean = $tgAdBean")
        // A null bean or null list yields null == true, which is false. A list holding
        // "open_screen" yields true.
        return tgAdBean?.list?.contains(OPEN_SCREEN_KEY) == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clearing the window background before the layout is set means only the layout's own root
        // background is drawn.
        window.setBackgroundDrawable(null)

        super.onCreate(savedInstanceState)
        TGLog.i(TAG, "LaunchActivity onCreate intent =.$intent")
        if (intent.extras != null) {
            TGLog.i(TAG, "LaunchActivity onCreate intent.extras  =" + intent.extras)
            // For one device brand, a launch that carries extras is rebroadcast as a push event on
            // the default EventBus.
            if (Build.BRAND == "vivo") {
                EventBus.getDefault().post(MessagePushEvent(intent))
            }
        }
        supportActionBar?.hide()
        StatusBarUtil.setStatusBarTransparent(this)
        // If the app already has a task and the launcher starts this activity again, finishing
        // here returns the user to the existing task instead of running a second launch flow.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    TGLog.i(TAG, "LaunchActivity is not the root.")
                    finish()
                    return
                }
            }
        }
        setContentView(binding.root)
        // Records in the application's global objects that the launch screen is alive; onDestroy
        // writes true under the same key.
        TGApplicationBase.getInstance().putGlobalObject("destroy_lanuch", false)
        // Paired with the unregister call in onDestroy, so the listener does not outlive the
        // activity.
        AppStatusObserver.getInstance().registerListener(appStatusListener)

        checkAndLoadSplashAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppStatusObserver.getInstance().unregisterListener(appStatusListener)
        TGApplicationBase.getInstance().putGlobalObject("destroy_lanuch", true)
        // 清理所有定时器和资源
        stopLoadTimeoutTimer()
        stopClickCountdown()
        scheduler.shutdown()
        splashAdvert?.closeAdvert()
        splashAdvert = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is not called, so later reads of intent extras still see the intent that first
        // launched this activity.
        TGLog.i(TAG, "LaunchActivity onNewIntent intent =.$intent")
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()

        TGLog.i(TAG, "LaunchActivity onResume")
        // resumed is set before the checks below, so each navigateWhenResumed call here navigates
        // at once rather than deferring.
        resumed = true
        val lastActivity = TGApplicationBase.getAppLifecycleCallbacks().lastActivity
        TGLog.i(TAG, "LaunchActivity onResume isClickFeedback =.$feedbackClicked,navMainWithResumed =$navigateToMainPending,lastActivity =$lastActivity")
        // 检查反馈按钮点击状态
        if (feedbackClicked) {
            navigateWhenResumed()

        } else {
            // 检查是否经过广告反馈界面
            if (lastActivity != null && lastActivity.javaClass.simpleName.contains("AdFeedBackActivity")) {
                navigateWhenResumed()
            } else {
                //onResume 可能会比广告的点击事件回调早进入，因此需要检查navigateToMainPending的值。
                if (navigateToMainPending) {
                    // The flag is cleared before navigating, so a later resume does not navigate a
                    // second time.
                    navigateToMainPending = false
                    navigateWhenResumed()
                }
            }
        }
    }

    private fun checkAndLoadSplashAd() {
        TGLog.i(TAG, "loadAdvert zone = " + TimeZone.getDefault().id)
        // Both the lazily computed config check and the global switch for the placement must allow
        // the ad.
        if (splashAdEnabled && AdGlobalConfig.getInstance().isAdSwitch(AD_PLACEMENT_KEY)) {
            TGLog.i(TAG, "loadAdvert 开始加载广告")
            startSplashAd()
        } else {
            // onCreate runs before onResume, so resumed is still false here. navigateWhenResumed
            // only sets the pending flag, and onResume performs the navigation.
            TGLog.i(TAG, "loadAdvert 不显示广告，直接跳转")
            //不显示广告，onResume中会处理跳转
            navigateWhenResumed()
        }
    }

    /**
     * 启动广告加载流程
     * 初始化广告视图、创建广告实例、设置超时定时器，并尝试加载广告
     */
    private fun startSplashAd() {
        // 只显示类似屏幕方案的 root 背景，不显示任何logo（底部logo会在广告展示后延迟显示）
        binding.root.visibility = View.VISIBLE
        // The container is shown before loading because the SDK is given this container to render
        // into.
        binding.splashAdContainer.visibility = View.VISIBLE

        // 开始展示广告时，完全隐藏底部logo区域
        binding.splashAdLogo.visibility = View.GONE
        binding.feedBackView.visibility = View.GONE

        TGLog.i(TAG, "=== 初始化时完全隐藏底部logo区域 ===")
        TGLog.i(TAG, "splashAdLogo.visibility: ${binding.splashAdLogo.visibility}")

        // 确保创建广告实例
        splashAdvert = createSplashAdvert()

        // 启动加载超时定时器
        startLoadTimeoutTimer()

        // 开始加载广告
        splashAdvert?.let {
            // The ad area is full screen width by screen height minus the pixels DimenUtil returns
            // for 120dp, leaving room for the bottom logo. For a 2340-pixel-tall screen where that
            // value is 360, the height is 1980.
            var bannerWidth = ScreenUtils.getScreenWidth()
            var bannerHeight = ScreenUtils.getScreenHeight() - DimenUtil.dp2px(this, 120f)
            val placeId = AD_PLACEMENT_KEY
            val loadTimeoutMs = AdGlobalConfig.getInstance().getAdLoadTimeoutMs(placeId)
            TGLog.i(TAG, "开始加载广告，超时时间: ${loadTimeoutMs}ms")

            // An ad already loaded is shown at once. Otherwise the SDK gets loadTimeoutMs minus
            // 200, so with 3000 ms it stops at 2800 ms, before this activity's own 3000 ms timer
            // fires.
            if (it.isAdReady()) {
                TGLog.i(TAG, "广告已准备就绪，直接展示")
                it.showAdvert(binding.splashAdContainer)
            } else {
                TGLog.i(TAG, "广告未准备就绪，开始加载")
                // 预留一些时间缓冲
                it.loadAdvert(bannerWidth, bannerHeight, this, binding.splashAdContainer, loadTimeoutMs - 200)
            }
        }
    }

    /**
     * 创建开屏广告实例
     * 使用 TGAdvertManager 统一创建广告对象，设置广告事件回调和配置
     *
     * @return TGSplashAdvert 开屏广告实例
     */
    private fun createSplashAdvert(): TGSplashAdvert = TGAdvertManager.createSplashAdvert(
        this, binding.splashAdContainer, true, AD_PLACEMENT_KEY, object : TGSplashAdvertEventCallback {
        // Lets the SDK learn whether this activity's own load timer has already expired.
        override fun isLoadAdTimeOut(): Boolean = adLoadTimedOut  // 暴露超时状态
        // 广告事件回调
        override fun onAdShown(adInfo: AdInfo?) {
            TGLog.i(TAG, "=== 广告成功展示 ===")
            TGLog.i(TAG, "adInfo: $adInfo")
            TGLog.i(TAG, "当前状态 - splashAdLogo.visibility: ${binding.splashAdLogo.visibility}")
            TGLog.i(TAG, "当前状态 - feedBackView.visibility: ${binding.feedBackView.visibility}")
            // Marking the ad shown and stopping the load timer keeps the timeout path from
            // skipping past an ad that is visible.
            adShown = true
            stopLoadTimeoutTimer()
            mainHandler.post {
                // Posting ensures the UI work runs on the main thread whatever thread calls
                // onAdShown. The block ends with navigateAfterLoginCheck(false), which only
                // prepares navTarget.
                TGLog.i(TAG, "=== 广告展示后处理UI ===")
                binding.root.visibility = View.VISIBLE
                // A transparent root keeps the launch background from covering the ad behind it.
                binding.root.setBackgroundResource(com.welveto.custom.R.color.transparent)
                binding.splashAdLogo.visibility = View.VISIBLE
                binding.splashAdLogo.bringToFront()
                binding.splashAdLogo.requestLayout()
                TGLog.i(TAG, "显示底部logo区域，visibility: ${binding.splashAdLogo.visibility}")
                
                // 重新布局广告容器和根布局
                binding.splashAdContainer.requestLayout()
                binding.root.requestLayout()
                
                // 延迟一下再显示反馈按钮，确保广告完全展示后再添加
                mainHandler.postDelayed({
                    TGLog.i(TAG, "延迟显示反馈按钮")
                    binding.feedBackView.visibility = View.VISIBLE
                    
                    // 强制将反馈按钮移到容器顶层，确保不被广告覆盖
                    binding.splashAdContainer.removeView(binding.feedBackView)
                    // Removing and re-adding the button makes it the last child of the container,
                    // so it is drawn above any views the ad added there.
                    binding.splashAdContainer.addView(binding.feedBackView)
                    binding.feedBackView.bringToFront()
                    binding.feedBackView.requestLayout()
                    TGLog.i(TAG, "重新添加反馈按钮到容器，visibility: ${binding.feedBackView.visibility}")
                }, 500) // 延迟500ms
                
                // 设置反馈按钮（仅在adInfo不为null时）
                if (adInfo != null) {
                    TGLog.i(TAG, "设置反馈按钮监听器")
                    binding.feedBackView.setAdFeedbackViewListener(adInfo, object : AdFeedbackView.AdFeedbackViewListener {
                        override fun onAdFeedbackClick() {
                            TGLog.i(TAG, "反馈按钮被点击")
                            // Navigation does not happen here. dismissSplashAd only closes the ad,
                            // and onResume sees feedbackClicked and navigates when the activity
                            // resumes again.
                            feedbackClicked = true
                            dismissSplashAd()

                        }
                    })
                } else {
                    TGLog.i(TAG, "adInfo为null，跳过设置反馈按钮监听器")
                }

                // 设置免广告按钮
                binding.noAdText?.let { noAdText ->
                    TGLog.i(TAG, "设置免广告按钮")
                    // noAdText is nullable in the binding because the view is absent from some
                    // layout variants. The let block is skipped there.
                    noAdText.data = TGBusiness.getAppModule().showAdPassBuy()
                    noAdText.setOnNoAdClickListener(object : NoAdTextView.OnNoAdClickListener {
                        override fun onNoAdClick() {
                            TGLog.i(TAG, "免广告按钮被点击")
                            BadgeHelper.getInstance().reportSpm("Splash_Ad_Free")
                        }
                    })
                }

                // Stores the time the ad was shown, in epoch milliseconds, under
                // HOT_SPLASH_AD_SHOW_TIME.
                PreferenceUtil.setLong(this@LaunchActivity, HOT_SPLASH_AD_SHOW_TIME, System.currentTimeMillis())
                TGLog.i(TAG, "=== 最终状态 ===")
                TGLog.i(TAG, "splashAdLogo.visibility: ${binding.splashAdLogo.visibility}")
                TGLog.i(TAG, "feedBackView.visibility: ${binding.feedBackView.visibility}")
                
                // 广告展示后，检查登录状态（此时不跳转）
                navigateAfterLoginCheck(false)
            }
        }

        override fun onAdClicked() {
            // A click usually opens the ad's landing page and pauses this activity. The pending
            // flag lets onResume navigate on return, and the 5-second countdown navigates if the
            // activity is still resumed by then.
            TGLog.i(TAG, "用户点击广告")
            hideAdViews()
            //advertView 的广告跳转时，在 Activity::onResume()中判断是否跳转到登录界面或者设备列表界面
            navigateToMainPending = true  // 设置点击后跳转标志
            startClickCountdown()  // 开始5秒倒计时
        }

        override fun onCountDownFinish() {
            // A finished countdown and a skip both end the ad the same way: hide the views, then
            // navigate or defer.
            TGLog.i(TAG, "广告倒计时完成")
            hideAdViews()
            navigateWhenResumed()
        }

        override fun onSkipClicked() {
            TGLog.i(TAG, "用户跳过广告")
            hideAdViews()
            navigateWhenResumed()
        }


        /**
         * 广告加载失败回调
         * @param code 错误码
         * @param msg 错误信息
         */
        override fun onAdLoadFail(code: String, msg: String) {
            // Failure and an empty result both stop the timer, keep the logo hidden and move on
            // without waiting for the timeout.
            TGLog.i(TAG, "广告加载失败: code=$code, msg=$msg")
            stopLoadTimeoutTimer()
            binding.splashAdLogo.visibility = View.GONE
            TGLog.i(TAG, "广告加载失败，保持底部logo区域隐藏")
            hideAdViews()
            navigateWhenResumed()
        }

        override fun onAdEmpty() {
            TGLog.i(TAG, "广告加载为空")
            stopLoadTimeoutTimer()
            binding.splashAdLogo.visibility = View.GONE
            TGLog.i(TAG, "广告为空，保持底部logo区域隐藏")
            hideAdViews()
            navigateWhenResumed()
        }

        /**
         * 广告加载完成回调
         * @param preLoad 是否为预加载：true=预加载完成，false=正常加载完成
         */
        override fun onAdLoaded(preLoad: Boolean?) {
            // Only an explicit false shows the container here. A null or true preLoad leaves its
            // visibility as it was.
            adLoaded = true
            TGLog.i(TAG, "广告加载完成: preLoad=$preLoad")

            // 非预加载时显示广告容器
            if (preLoad == false) {
                binding.splashAdContainer.visibility = View.VISIBLE
            }

        }

        override fun onAdClosed(message: String?) {
            // Closing goes through the same hide-then-navigate path as a skip or a finished
            // countdown.
            TGLog.i(TAG, "广告关闭")
            hideAdViews()
            navigateWhenResumed()
        }

    })


    /**
     * Example: called from onCreate, resumed is false, so only navigateToMainPending is set. When
     * onResume runs, it sees the flag and calls this again, and this time it navigates.
     */
    private fun navigateWhenResumed(){
        TGLog.i(TAG,"isResumed:$resumed")
        if (resumed) {
            navigateAfterLoginCheck(true)
        } else {
            navigateToMainPending = true
        }
    }



    /**
     * 隐藏所有与广告相关的视图：Logo 和容器
     * 用于广告关闭/点击/失败时统一隐藏
     */
    private fun hideAdViews() {
        // Hiding the root hides the whole layout, ad container included. The load timer is stopped
        // too, so a late timeout cannot navigate again.
        stopLoadTimeoutTimer()
        binding.splashAdLogo.gone()
        binding.root.gone()
    }


    private fun startClickCountdown() {
        // stopClickCountdown runs in both navigation methods and in onDestroy. After it has run, a
        // later ad click schedules nothing.
        if (clickTimerStopped.get()) return

        TGLog.i(TAG, "启动点击后5秒倒计时")
        clickCountdownFuture = scheduler.schedule({
            onClickCountdownFinish()
        }, 5L, TimeUnit.SECONDS)
    }

    private fun startLoadTimeoutTimer() {
        if (loadTimerStopped.get()) return

        // The delay uses the same per-placement timeout that startSplashAd reads, without the 200
        // ms margin given to the SDK.
        val adLoadTimeoutMs = AdGlobalConfig.getInstance().getAdLoadTimeoutMs(AD_PLACEMENT_KEY)
        TGLog.i(TAG, "启动定时器，超时时间: ${adLoadTimeoutMs}ms")
        loadTimeoutFuture = scheduler.schedule({
            onAdLoadTimeout()
        }, adLoadTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
    }

    private fun stopLoadTimeoutTimer() {
        // The flag is set before cancelling. A task that has already started then sees the stop in
        // onAdLoadTimeout.
        loadTimerStopped.set(true)
        loadTimeoutFuture?.cancel(false)
        TGLog.i(TAG, "launch activity 定时器已停止")
    }

    private fun stopClickCountdown() {
        clickTimerStopped.set(true)
        clickCountdownFuture?.cancel(false)
        TGLog.i(TAG, "launch activity 点击定时器已停止")
    }



    /**
     * Runs on the scheduler thread. Example: timeout 3000 ms, ad loaded at 2500 ms but not shown.
     * adLoaded makes the first branch run, and a UI task 7 s later navigates only if adShown is
     * still false.
     */
    private fun onAdLoadTimeout() {
        if (loadTimerStopped.get() || adLoaded) {
            if (!adShown) {
                //广告加载超时，isAdshow = false 等待7s后跳转
                TGLog.i(TAG, "launch activity 广告加载超时，isAdShow = false  等待7s后跳转")
                TGThreadPool.executeOnUiThreadDelayed({
                    skipToActivityIfAdNotShown()
                }, 7000L)  //多等7秒
            }
            return
        }

        // Reached only when the timer was not stopped and nothing loaded. The SDK then sees the
        // timeout through isLoadAdTimeOut before the UI-thread check runs.
        adLoadTimedOut = true
        // 设置超时标志
        mainHandler.post {
            showSplashAdOrSkip()
        }
    }

    /**
     * Shows the ad if it became ready by the deadline; otherwise gives up on it and navigates or
     * defers.
     */
    private fun showSplashAdOrSkip() {
        // 在主线程中安全地调用广告展示方法
        if (splashAdvert != null && splashAdvert!!.isAdReady()) {
            // 如果广告已经加载完成，则显示广告
            splashAdvert?.showAdvert(binding.splashAdContainer)
        } else {
            // 广告容器加载超时或未加载
            TGLog.i(TAG, "launch activity 广告加载超时")
            navigateWhenResumed()
        }
    }


    private fun skipToActivityIfAdNotShown() {
        // Checked again after the 7-second wait because onAdShown may have run in between.
        if (!adShown) {
            TGLog.i(TAG, "launch activity 广告加载超时，7S后仍未显示广告，执行跳转")
            navigateWhenResumed()
        }
    }


    private fun onClickCountdownFinish() {
        // The stop flag is read again on the scheduler thread, since a navigation may have stopped
        // the countdown while it was pending.
        if (!clickTimerStopped.get()) {
            TGLog.i(TAG, "点击后5秒倒计时完成，检查是否还在LaunchActivity")
            mainHandler.post {
                navigateAfterClickTimeout()
            }
        }
    }

    private fun navigateAfterClickTimeout() {
        // resumed stands in for being on screen. If the landing page is still open, nothing
        // happens here, and onResume navigates through the pending flag.
        val isCurrentLaunchActivity = resumed

        if (isCurrentLaunchActivity) {
            TGLog.i(TAG, "5秒后仍在LaunchActivity且处于resumed状态，执行自动跳转")
            navigateAfterLoginCheck(true)
        } else {
            TGLog.i(TAG, "5秒后LaunchActivity已退出，isResumed=$resumed，无需跳转")
        }
    }

    private fun navigateAfterLoginCheck(canNavigate: Boolean) {
        // A stored pre_user_id above zero counts as logged in. Any other value goes to the login
        // screen, but only when canNavigate is true.
        val preUserId = PreferenceUtil.getInt(this, "pre_user_id")
        val isLogin = preUserId > 0

        TGLog.i(TAG, "用户登录状态:$isLogin" + " toActivity = $canNavigate")

        if (isLogin) {
            refreshLoginState(canNavigate)
        } else {
            if (canNavigate) {
                goToLogin()
            }
        }
    }

    private fun navigateToDeviceList() {
        stopClickCountdown()

        val appModule = TGBusiness.getAppModule()
        // Extras from the launching intent, such as those of a push launch, are forwarded to the
        // device list.
        if (intent.extras != null) {
            appModule.goToDeviceListPage(this, intent.extras)
        } else {
            appModule.goToDeviceListPage(this)
        }
        TGLog.i(TAG, "进入设备列表界面")
        hideAdViews()
        // Finishing removes the splash screen from the back stack, and hideAdViews has already
        // stopped the load timer.
        finish()
    }

    private fun flushMemoryLeaks() {
        // Run on both routes through refreshLoginState before leaving this screen.
        FixAndroidMemoryLeakUtils.flushStackLocalLeaks(Looper.getMainLooper())
    }

    private fun goToLogin() {
        stopClickCountdown()

        val intent = Intent(this@LaunchActivity, LoginActivity::class.java)
        // wifi_uuid is set before the old extras are copied. If those extras hold the same key,
        // their value replaces this empty one.
        intent.putExtra("wifi_uuid", "")
        val oldIntent = getIntent()

        val extras = oldIntent.extras
        if (null != extras) {
            intent.putExtras(extras)
        }

        prepareForLoginNavigation()

        startActivity(intent)
        TGLog.i(TAG, "进入登录界面")
        hideAdViews()
        finish()
    }

    private fun prepareForLoginNavigation() {

    }

    private fun refreshLoginState(canNavigate: Boolean) {
        TGLog.i(TAG, "toActivity:" + canNavigate + "navToActivity:" + navTarget)
        // navTarget only ever holds 1 or 2, so this branch runs whenever canNavigate is true.
        // Target 1 opens the device list and 2 opens the login screen.
        if (canNavigate && navTarget > 0) {
            TGApplicationBase.getInstance()
                .setAppLoginStatusChangeListener(LogoutDialogHelper.getInstance())
            flushMemoryLeaks()
            if (navTarget == 1) {
                navigateToDeviceList()
            } else if (navTarget == 2) {
                goToLogin()
            }
            return
        } else {
            // The extra auto_login_clear defaults to false when missing. initParam and
            // decryptPassword then fill the account, password and flags read below.
            loginHelper.isMustClearAutoLoginFlag =
                intent.getBooleanExtra("auto_login_clear", false)
            loginHelper.initParam()
            loginHelper.decryptPassword()
            if (loginHelper.isAutoLoginByWchar && loginHelper.isMustClearAutoLoginFlag) {
                if (canNavigate) {
                    goToLogin()
                }
            } else {
                // An automatic login is tried only with a non-empty account, a non-empty password,
                // isAutoLogin set, the clear flag set and isAutoLoginByWchar false. Every other
                // case goes to login when canNavigate is true.
                if (!TextUtils.isEmpty(loginHelper.account)) {
                    if (!TextUtils.isEmpty(loginHelper.password) && loginHelper.isAutoLogin) {
                        if (loginHelper.isMustClearAutoLoginFlag && !loginHelper.isAutoLoginByWchar) {
                            loginHelper.login(
                                loginHelper.account,
                                loginHelper.password,
                                object : LoginHelper.LoginListener<LoginBean?> {

                                    // When the login ends without navigation, only navTarget is
                                    // recorded: 2 after an error, 1 after success. The next
                                    // refreshLoginState(true) opens that screen.
                                    override fun onError(errorCode: Int, errorInfo: String?) {
                                        if (canNavigate) {
                                            goToLogin()
                                        } else {
                                            navTarget = 2
                                        }
                                    }

                                    override fun onSuccess(content: LoginBean?) {
                                        if (canNavigate) {
                                            navigateToDeviceList()
                                        } else {
                                            navTarget = 1
                                        }
                                    }

                                    override fun onFinish() {
                                    }
                                })
                        } else if (canNavigate) {
                            goToLogin()
                        }
                    } else if (canNavigate) {
                        goToLogin()
                    }
                } else if (canNavigate) {
                    goToLogin()
                }
            }
        }
        // Both branches finish by setting the logout dialog listener and flushing main-looper
        // leaks; the first branch does it before returning.
        TGApplicationBase.getInstance()
            .setAppLoginStatusChangeListener(LogoutDialogHelper.getInstance())
        flushMemoryLeaks()
    }

    /**
     * 关闭广告并清理相关UI与资源
     * 用于反馈按钮点击
     */
    private fun dismissSplashAd() {
        // Unlike hideAdViews, this also closes the ad.
        stopLoadTimeoutTimer()
        binding.splashAdLogo.gone()
        binding.root.gone()
        splashAdvert?.closeAdvert()
    }



    /**
     * OPEN_SCREEN_KEY must appear in the list of the config stored under AD_CONFIG_KEY before the
     * splash ad is allowed.
     */
    companion object {
        const val TAG  = "LaunchActivityTAG"
        const val OPEN_SCREEN_KEY = "open_screen"  // topon 广告位配置
        const val AD_CONFIG_KEY = "iCam365_app_ad_config"  // app广告配置信息
        const val HOT_SPLASH_AD_SHOW_TIME = "global_hot_ad_show_time"
        /**
         * One placement key drives the global ad switch, the load timeout lookup and the creation
         * of the advert.
         */
        private const val AD_PLACEMENT_KEY = "YOUR_SPLASH_PLACEMENT_ID"
    }
}
