/*
 * Keeps app-wide advert state and builds ad dispatchers for splash, interstitial, banner and
 * native slots. Flags and the platform list are read from AdGlobalConfig and AdvertConfig into
 * cached fields by cacheAdConfig, which runs in init and again whenever a config load succeeds.
 * Each public create call first looks in advertList for a dispatcher with the same slot id and
 * type and reuses it if found. Otherwise it builds a new one, fills its executors with one advert
 * per usable platform in list order, and stores it. init should run before any create call so that
 * globalAdId, the flags and the platform SDKs are set up.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.ixdevex.icam.feat.advert.AdvertFactory
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.AdvertSdkInitializerFactory
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog

/**
 * A single shared instance, so advertList and the cached flags are seen by every screen that asks
 * for an ad.
 */
object AdvertManager {

    /**
     * True only when the server config is enabled and adSwitch equals 1; for example adSwitch 0
     * gives false whatever isServerEnable says. The initializer reads the config when the object
     * is first accessed, and cacheAdConfig refreshes it later.
     */
    @JvmStatic
    var serverEnable = AdGlobalConfig.instance.isServerEnable && AdGlobalConfig.instance.getAdSwitch() == 1
        private set

    @JvmStatic
    var localEnable = AdvertConfig.localEnable
        private set

    /**
     * Passed into every AdvertSdkConfig built here, so SDK initialization uses the value cached at
     * the time of the call.
     */
    @JvmStatic
    var individuationEnabled = AdvertConfig.individuationEnabled
        private set

    @JvmStatic
    var globalAdId: String? = ""

    /**
     * Registry of dispatchers made by the public create methods. Lookups match on adId plus
     * dispatcher type, so the same id may appear once per ad kind.
     */
    @JvmStatic
    var advertList: MutableList<TGAdvert> = arrayListOf()

    /**
     * Platforms in configured order; each yields at most one executor per dispatcher, in this
     * order. A null or empty list means no executors are added.
     */
    @JvmStatic
    var platforms: List<AdPlatform?>? = AdGlobalConfig.instance.platformList
        private set

    /**
     * Both switches must be on; the getter logs the two values on every read.
     */
    @JvmStatic
    val advertEnable: Boolean
        get() {
            TGLog.d(
                "TGAdvertLog",
                "本地开关：${localEnable}，服务开关：${serverEnable}"
            )
            return localEnable && serverEnable
        }

    /**
     * Lazy, so one listener object is created once and handed to every loadConfig call. On a
     * successful load it recaches the flags and platforms.
     */
    private val adGlobalConfigCallbackLazy = lazy {
        object : AdGlobalConfig.AdGlobalConfigListener {
            override fun onSuccess() {
                cacheAdConfig()
            }
        }
    }

    private fun getAdGlobalConfigCallback() = adGlobalConfigCallbackLazy.value

    /**
     * Copies the current config into the cached fields. It must run after the config changes, or
     * advertEnable and the create methods keep using the old values.
     */
    fun cacheAdConfig() {
        serverEnable = AdGlobalConfig.instance.isServerEnable && AdGlobalConfig.instance.getAdSwitch() == 1
        localEnable = AdvertConfig.localEnable
        individuationEnabled = AdvertConfig.individuationEnabled
        // When adSwitch is not 1 the platform list is emptied, so later create calls add no
        // executors even if platforms are configured.
        if (AdGlobalConfig.instance.getAdSwitch() == 1) {
            platforms = AdGlobalConfig.instance.platformList
        } else {
            platforms = emptyList()
        }

        TGLog.i("TGAdvertLog", "缓存广告配置：serverEnableSafety = ${serverEnable},localEnable = ${localEnable},individuationEnabled = ${individuationEnabled}, platforms = ${platforms}")
    }

    /**
     * Only starts the load through AdGlobalConfig; the cached fields change when the listener's
     * onSuccess calls cacheAdConfig.
     */
    fun loadConfig(context: Context) {
        AdGlobalConfig.instance.loadConfig(context, getAdGlobalConfigCallback())
    }

    /**
     * 初始化
     */
    @JvmStatic
    fun init(
            context: Context,
            appId: String,
            testMode: Boolean? = false
    ) {
        TGLog.i("TGAdvertLog", "AdvertManager init appId: $appId ,context: $context testMode = $testMode")
        globalAdId = appId
        // loadConfig comes first, then cacheAdConfig caches whatever AdGlobalConfig holds when it
        // returns. A later successful load recaches through the listener.
        loadConfig(context)
        cacheAdConfig()
        // SDKs are initialized only when both switches are on; otherwise init only records the id
        // and starts the config load.
        if (advertEnable) {
            initSdkIfNeed(context, testMode)
        }
    }

    /**
     * 初始化广告SDK
     */
    private fun initSdkIfNeed(context: Context, testMode: Boolean? = false) {
        // Platforms missing a name or appId are skipped, and a null initializer from the factory
        // is skipped as well.
        platforms?.forEach { advertPlatform ->
            if (advertPlatform != null) {
                val nameSafety = advertPlatform.name
                val appIdSafety = advertPlatform.appId
                if (nameSafety != null) {
                    if (appIdSafety != null) {
                        val initializer = AdvertSdkInitializerFactory.create(nameSafety)
                        initializer?.init(
                                context.applicationContext,
                                AdvertSdkConfig(individuationEnabled, testMode),
                                appIdSafety,
                                advertPlatform.appKey,
                                AdvertSdkInitializerFactory.initChecker
                        )
                    }
                }
            }
        }
    }

    /**
     * 初始化备份广告SDK
     */
    private fun initBackupSdkIfNeed(context: Context, testMode: Boolean? = false) {
        // Initializes the fixed backup platform with an empty appId and appKey, unlike the
        // configured platforms, which pass their own.
        val backupAdPlatform = "ezviz"
        val initializer = AdvertSdkInitializerFactory.create(backupAdPlatform)
        initializer?.init(
            context.applicationContext,
            AdvertSdkConfig(individuationEnabled, testMode),
            "",
            "",
            AdvertSdkInitializerFactory.initChecker
        )
    }

    /**
     * 添加闪屏广告执行者
     * @param activity 指定展示广告的Activity
     * @param container 承载视图的容器
     * @param splashId 第三方广告配置Id
     * @param dispatcher 分发器
     * @param coldMode 是否开启冷屏模式，默认为false
     */
    private fun createSplashAd(
            activity: Activity,
            container: ViewGroup? = null,
            coldMode: Boolean = false,
            splashId: String,
            dispatcher: AdvertSplashDispatcher,
    ) {
        // SDK init is repeated before each ad is built, using the activity's application context.
        platforms?.forEach { advertPlatform ->
            if (advertPlatform != null) {
                val nameSafety = advertPlatform.name
                val appIdSafety = advertPlatform.appId
                if (nameSafety != null) {
                    // A platform with a name but no appId skips initialization but still gets a
                    // splash advert created below.
                    if (appIdSafety != null) {
                        val initializer = AdvertSdkInitializerFactory.create(nameSafety)
                        initializer?.init(
                            activity.applicationContext,
                            AdvertSdkConfig(individuationEnabled),
                            appIdSafety,
                            advertPlatform.appKey,
                            AdvertSdkInitializerFactory.initChecker
                        )
                    }

                    // The slot id is mapped to the platform's third-party id, and the timeout
                    // comes from the same slot config. A null result adds no executor.
                    val splashAdvert = AdvertFactory.createSplashAdvert(
                        nameSafety,
                        activity,
                        container,
                        coldMode,
                        AdGlobalConfig.instance.getThirdId(splashId),
                        AdGlobalConfig.instance.getAdLoadTimeoutMs(
                            splashId
                        )
                    )
                    if (splashAdvert != null) {
                        dispatcher.executors.add(splashAdvert)
                    }
                }
            }
        }

        // The backup splash is added only for a non-cold request with the backup switch on, when
        // exactly one platform is configured and its name differs from the backup name. For
        // example, platforms [A] gives executors A then the backup. With [A, B], or with a cold
        // start, no backup is added.
        if (coldMode.not() && AdGlobalConfig.instance.isBackupAdSwitch()) {
            //添加萤石备份开屏广告
            if (platforms?.size == 1 && StringUtils.equals(platforms!![0]?.name.orEmpty(),"ezviz").not()) {
                // The backup advert gets an empty third-party id but reuses the slot's timeout,
                // and it goes last in the executor list.
                val splashAdvert = AdvertFactory.createSplashAdvert(
                    "ezviz",
                    activity,
                    container,
                    coldMode,
                    "",
                    AdGlobalConfig.instance.getAdLoadTimeoutMs(
                        splashId
                    )
                )
                if (splashAdvert != null) {
                    dispatcher.executors.add(splashAdvert)
                }
            }
        }
    }

    /**
     * 添加Native广告执行者
     * @param activity 指定展示广告的Activity
     * @param nativeId 第三方广告配置Id
     * @param dispatcher 分发器
     */
    private fun createNativeAd(
            activity: Activity? = null,
            nativeId: String,
            dispatcher: AdvertNativeDispatcher
    ) {
        // Native executors are built with no SDK initialization step and need only a platform
        // name. activity may be null and is passed through as is.
        platforms?.forEach { advertPlatform ->
            if (advertPlatform != null) {
                val nameSafety = advertPlatform.name
                if (nameSafety != null) {
                    // A null result from the factory means this platform contributes nothing to
                    // the native dispatcher.
                    val nativeAdvert = AdvertFactory.createNativeAdvert(
                        nameSafety,
                        activity,
                        AdGlobalConfig.instance.getThirdId(nativeId)
                    )
                    if (nativeAdvert != null) {
                        TGLog.i("TGAdvertLog", "createNativeAdvert nativeAdvert.name = $nameSafety")
                        dispatcher.executors.add(nativeAdvert)
                    }
                }
            }
        }
    }

    /**
     * 添加插屏广告执行者
     * @param activity 指定展示广告的Activity
     * @param container 承载视图的容器
     * @param interstitialAdId 第三方广告配置Id
     * @param dispatcher 分发器
     */
    private fun createInterstitialAd(
            activity: Activity,
            container: ViewGroup? = null,
            interstitialAdId: String,
            dispatcher: AdvertInterstitialDispatcher
    ) {
        // Same per-platform pattern as the splash path: initialize when an appId exists, then
        // create the advert with the mapped id and timeout, keeping platform order. No backup
        // advert is added for interstitials.
        platforms?.forEach { advertPlatform ->
            if (advertPlatform != null) {
                val nameSafety = advertPlatform.name
                val appIdSafety = advertPlatform.appId
                if (nameSafety != null) {
                    if (appIdSafety != null) {
                        val initializer = AdvertSdkInitializerFactory.create(nameSafety)
                        initializer?.init(
                            activity.applicationContext,
                            AdvertSdkConfig(individuationEnabled),
                            appIdSafety,
                            advertPlatform.appKey,
                            AdvertSdkInitializerFactory.initChecker
                        )
                    }

                    val interstitialAdvert = AdvertFactory.createInterstitialAdvert(
                        nameSafety,
                        activity,
                        container,
                        AdGlobalConfig.instance.getThirdId(interstitialAdId),
                        AdGlobalConfig.instance.getAdLoadTimeoutMs(
                            interstitialAdId
                        )
                    )
                    if (interstitialAdvert != null) {
                        TGLog.i("TGAdvertLog", "createInterstitialAdvert name = $nameSafety")
                        dispatcher.executors.add(interstitialAdvert)
                    }
                }
            }
        }
    }

    /**
     * Adds one banner executor per named platform, first initializing the SDK of each platform
     * that has an appId.
     */
    private fun createBannerAd(
            activity: Activity,
            container: ViewGroup? = null,
            bannerId: String,
            dispatcher: AdvertBannerDispatcher
    ) {
        platforms?.forEach { advertPlatform ->
            if (advertPlatform != null) {
                val nameSafety = advertPlatform.name
                val appIdSafety = advertPlatform.appId
                if (nameSafety != null) {
                    if (appIdSafety != null) {
                        val initializer = AdvertSdkInitializerFactory.create(nameSafety)
                        initializer?.init(
                            activity.applicationContext,
                            AdvertSdkConfig(individuationEnabled),
                            appIdSafety,
                            advertPlatform.appKey,
                            AdvertSdkInitializerFactory.initChecker
                        )
                    }

                    val bannerAdvert = AdvertFactory.createBannerAdvert(
                        nameSafety,
                        activity,
                        container,
                        AdGlobalConfig.instance.getThirdId(bannerId),
                        AdGlobalConfig.instance.getAdLoadTimeoutMs(
                            bannerId
                        )
                    )
                    if (bannerAdvert != null) {
                        TGLog.i("TGAdvertLog", "createBannerAdvert bannerAdvert.name = $nameSafety")
                        dispatcher.executors.add(bannerAdvert)
                    }
                }
            }
        }
    }

    /**
     * 关闭所有的执行者
     */
    fun clearAllAdvert() {
        // Closes every registered dispatcher before clearing the list, so later create calls build
        // new dispatchers instead of reusing closed ones.
        advertList.forEach { advert ->
            advert.closeAdvert()
        }
        advertList.clear()
    }

    /**
     * 关闭广告执行器
     */
    fun closeAdvert(advert: TGAdvert) {
        // Removes through the iterator so the list can be changed while walking it. Every entry
        // equal to advert is closed and removed.
        val iterator = advertList.iterator()
        while (iterator.hasNext()) {
            val it = iterator.next()
            if (it == advert) {
                it.closeAdvert()
                iterator.remove()
            }
        }
        // advert is closed here even when it was never in advertList.
        advert.closeAdvert()
    }

    /**
     * 添加广告
     */
    fun createSplashAdvert(
        activity: Activity,
        container: ViewGroup? = null,
        coldMode: Boolean = false,
        splashId: String,
        callBack: TGSplashAdvertEventCallback
    ): TGSplashAdvert {
        // The reuse key is the slot id plus dispatcher type; a dispatcher of another type with the
        // same id is not matched.
        val splashAdvert = advertList.firstOrNull {
            it.adId == splashId && it is AdvertSplashDispatcher
        }
        TGLog.i(
            "TGAdvertLog",
            "createSplashAdvert coldMode = $coldMode ,splashId = $splashId ,splashAdvert = $splashAdvert ,advertList = ${advertList.size}"
        )
        // A new dispatcher is filled before it is registered, so it enters advertList with
        // whatever executors the platforms produced, possibly none.
        return if (splashAdvert == null) {
            AdvertSplashDispatcher(
                activity,
                container,
                coldMode,
                splashId,
                callBack
            ).apply {
                createSplashAd(
                    activity,
                    container,
                    coldMode,
                    splashId,
                    this
                )
                advertList.add(this)
            }
        } else {
            (splashAdvert as AdvertSplashDispatcher).apply {
                // An existing dispatcher is refilled only when it has no executors, and only then
                // does it take the new callback. If it already has executors, it is returned
                // unchanged and callBack is not used. For example, two calls with the same
                // splashId both get the first dispatcher and the first callback.
                if (executors.isEmpty()) {
                    this.callBack = callBack
                    createSplashAd(
                        activity,
                        container,
                        coldMode,
                        splashId,
                        this
                    )
                }
            }
        }.also {
            // A cold-mode request also starts a config reload once the dispatcher is ready, so the
            // flags and platforms may differ for the next request.
            if (coldMode) loadConfig(activity)
        }
    }

    /**
     * 添加插屏广告
     */
    fun createInterstitialAdvert(
        activity: Activity,
        container: ViewGroup? = null,
        interstitialAdId: String,
        callBack: TGAdvertEventCallback
    ): TGInterstitialAdvert {
        // Same lookup and reuse rules as createSplashAdvert, keyed on interstitialAdId and the
        // interstitial dispatcher type. Unlike the splash path, no config reload follows.
        val interstitialAd = advertList.firstOrNull {
            it.adId == interstitialAdId && it is AdvertInterstitialDispatcher
        }
        TGLog.i(
            "TGAdvertLog",
            "createSplashAdvert interstitialAdId = $interstitialAdId ,interstitialAd = $interstitialAd ,advertList = ${advertList.size}"
        )
        return if (interstitialAd == null) {
            AdvertInterstitialDispatcher(
                activity,
                container,
                interstitialAdId,
                callBack
            ).apply {
                createInterstitialAd(
                    activity,
                    container,
                    interstitialAdId,
                    this
                )
                advertList.add(this)
            }
        } else {
            (interstitialAd as AdvertInterstitialDispatcher).apply {
                // Refill happens only for an empty dispatcher; a populated one keeps its old
                // callback and executors.
                if (executors.isEmpty()) {
                    this.callBack = callBack
                    createInterstitialAd(
                        activity,
                        container,
                        interstitialAdId,
                        this
                    )
                }
            }
        }
    }

    /**
     * 添加横幅广告
     */
    fun createBannerAdvert(
            activity: Activity,
            container: ViewGroup? = null,
            bannerId: String,
            callBack: TGAdvertEventCallback
    ): TGBannerAdvert {
        // Reuses a banner dispatcher registered under the same bannerId; a new one is created,
        // filled and registered otherwise.
        val bannerAd = advertList.firstOrNull {
            it.adId == bannerId && it is AdvertBannerDispatcher
        }
        TGLog.i(
                "TGAdvertLog",
                "createSplashAdvert bannerAdvert = $bannerAd ,advertList = ${advertList.size}"
        )
        return if (bannerAd == null) {
            AdvertBannerDispatcher(
                    activity,
                    container,
                    bannerId,
                    callBack
            ).apply {
                createBannerAd(
                        activity,
                        container,
                        bannerId,
                        this
                )
                advertList.add(this)
            }
        } else {
            (bannerAd as AdvertBannerDispatcher).apply {
                // As with the other kinds, the callback is swapped only when the dispatcher has no
                // executors to run.
                if (executors.isEmpty()) {
                    this.callBack = callBack
                    createBannerAd(
                            activity,
                            container,
                            bannerId,
                            this
                    )
                }
            }
        }
    }

    /**
     * 添加广告
     */
    fun createNativeAdvert(
        activity: Activity? = null,
        nativeId: String,
        callBack: TGAdvertEventCallback
    ): TGNativeAdvert {
        // Native dispatchers follow the same reuse rules. Their activity may be null, and that
        // null reaches every native advert the factory creates.
        val nativeAd = advertList.firstOrNull {
            it.adId == nativeId && it is AdvertNativeDispatcher
        }
        TGLog.i(
            "TGAdvertLog",
            "createSplashAdvert bannerAdvert = $nativeAd ,advertList = ${advertList.size}"
        )
        return if (nativeAd == null) {
            AdvertNativeDispatcher(
                activity,
                nativeId,
                callBack
            ).apply {
                createNativeAd(
                    activity,
                    nativeId,
                    this
                )
                advertList.add(this)
            }
        } else {
            (nativeAd as AdvertNativeDispatcher).apply {
                // An empty native dispatcher takes the new callback and is refilled from the
                // current platform list. A populated one is returned as is.
                if (executors.isEmpty()) {
                    this.callBack = callBack
                    createNativeAd(
                        activity,
                        nativeId,
                        this
                    )
                }
            }
        }
    }
}
