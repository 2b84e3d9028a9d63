/*
 * Holds static TopOn settings: the app credentials, the placement IDs for each ad format, load
 * timeouts, and a lookup from network firm IDs to display names. Each TopOnConfig instance copies
 * the companion defaults into read-only fields. The initializer and ad classes create an instance
 * and read only the field they need as a fallback. The companion function is static for Java
 * callers. It is used only when logging which ad network served an impression.
 */
package com.ixdevex.icam.feat.advert_topon

/**
 * Every instance holds the same values, because each field is set from a compile-time constant.
 */
class TopOnConfig {

    // AppId
    val appId: String = appIdDefault
    // AppKey
    val appKey: String = appKeyDefault

    // 开屏广告位代码
    val splashId: String = splashIdDefault
    // 热启动广告位代码
    val hotStartId: String = hotStartIdDefault
    // Banner广告位ID
    val bannerId: String = bannerIdDefault
    // 信息流广告位ID
    val nativeId: String = nativeIdDefault
    // 插屏广告位ID
    val interstitialId: String = interstitialIdDefault

    companion object {
        /**
         * This platform name is passed to AdInitChecker.initAd so the checker can allow or block
         * TopOn setup.
         */
        const val PLATFORM_NAME = "topon"
        //是否开启测试模式
        const val AD_DEBUG = false

        //Topon 平台
        private const val topOnFirmId: Int = 66
        //Admob
        private const val admobFirmId: Int = 2
        //MTG
        private const val mtgFirmId: Int = 6
        //腾讯
        private const val tencentFirmId: Int = 8
        //穿山甲
        private const val chuanshanjiaFirmId: Int = 15
        //百度
        private const val baiduFirmId: Int = 22
        //快手
        private const val kuaishouFirmId: Int = 28
        //Pangle
        private const val pangleFirmId: Int = 50
        //TapTap
        private const val tapTapFirmId: Int = 69
        //趣盟
        private const val qumengFirmId: Int = 74
        //倍孜
        private const val beiziFirmId: Int = 101415
        //Gromore
        private const val gromoreFirmId: Int = 101416
        //章鱼
        private const val zhangyuFirmId: Int = 101417
        //萤石
        private const val yingshiFirmId: Int = 101461
        //美数
        private const val meishuFirmId: Int = 101554
        //天目
        private const val tianmuFirmId: Int = 101557
        //讯飞
        private const val xunfeiFirmId: Int = 101568
        //Funlink
        private const val funLinkFirmId: Int = 101661
        //UBIX
        private const val ubixFirmId: Int = 101802
        //泛为
        private const val fanweiFirmId: Int = 101803
        //广告位

        //appID
        private const val appIdDefault = "YOUR_TOPON_APP_ID"
        private const val appIdFallback = "YOUR_TOPON_APP_ID"
        //appKey
        private const val appKeyDefault = "YOUR_TOPON_APP_KEY"
        private const val appKeyFallback = "YOUR_TOPON_APP_KEY"
        //开屏广告位ID
        private const val splashIdDefault = "b65d4c4c46b807"
        private const val splashIdFallback = "b65d4c4c46b807"
        //热启动广告位ID
        private const val hotStartIdDefault = "b65d4c4d63f145"
        private const val hotStartIdFallback = "b65d4c4d63f145"
        //Banner广告位ID
        private const val bannerIdDefault = "b65f106fc5c3ca"
        private const val bannerIdFallback = "b65f106fc5c3ca"
        //信息流广告位ID
        private const val nativeIdDefault = "b67a5d56474fcb"
        private const val nativeIdFallback = "b67a5d56474fcb"
        //插屏广告位ID
        private const val interstitialIdDefault = "n66a37408281a5"
        private const val interstitialIdFallback = "n66a37408281a5"

        /**
         * The lookup matches the networkFirmId reported in ATAdInfo against the private firm
         * constants. Any ID not listed, such as 0, returns an empty string, so log lines show a
         * blank name instead of failing.
         */
        @JvmStatic
        fun getNetworkFirmName(networkFirmId: Int): String {
            return when (networkFirmId) {
                topOnFirmId -> "TopOn广告"
                admobFirmId -> "Admob"
                mtgFirmId -> "MTG"
                tencentFirmId -> "腾讯"
                chuanshanjiaFirmId -> "穿山甲"
                baiduFirmId -> "百度"
                kuaishouFirmId -> "快手"
                pangleFirmId -> "Pangle"
                tapTapFirmId -> "TapTap"
                qumengFirmId -> "趣盟"
                beiziFirmId -> "倍孜"
                gromoreFirmId -> "Gromore"
                zhangyuFirmId -> "章鱼"
                yingshiFirmId -> "萤石"
                meishuFirmId -> "美数"
                tianmuFirmId -> "天目"
                xunfeiFirmId -> "科大讯飞"
                funLinkFirmId -> "FunLink"
                fanweiFirmId -> "泛为"
                ubixFirmId -> "UBIX"
                else -> ""
            }.toString()
        }

        //广告配置相关参数
        const val LOAD_TIMEOUT = 5000
        /**
         * The cold-start load allowance is larger than the hot-start one and the general
         * LOAD_TIMEOUT, both of which share the same smaller value.
         */
        const val COLD_LOAD_TIMEOUT = 7000
        const val HOT_LOAD_TIMEOUT = 5000



    }
}
