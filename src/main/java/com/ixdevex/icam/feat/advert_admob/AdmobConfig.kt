/*
 * Keeps the AdMob app id and ad unit ids as constants. Only the ids in current use are exposed
 * through instance properties, so every AdmobConfig() gives the same values. The remaining ids are
 * private to the companion and nothing outside it can read them, while PLATFORM_NAME and
 * LOAD_TIMEOUT are public.
 */
package com.ixdevex.icam.feat.advert_admob

/**
 * admob 广告配置
 */
class AdmobConfig {
    companion object {
        const val PLATFORM_NAME = "admob"
        private const val APP_ID_PRIMARY = "<ADMOB_APP_ID>"  //生产环境id
        private const val APP_ID_BACKUP = "<ADMOB_APP_ID>" // 默认 appid
        private const val AD_UNIT_ID_A = "ca-app-pub-3940256099942544/9257395921"  //测试 开屏原生大图 id
        private const val AD_UNIT_ID_B = "<ADMOB_AD_UNIT_ID_B>" //生产环境  插屏广告(虚拟摄像头用) id
        private const val AD_UNIT_ID_C = "<ADMOB_AD_UNIT_ID_C>" //生产环境  开屏原生样式 id
        private const val AD_UNIT_ID_D = "<ADMOB_AD_UNIT_ID_C>" //生产环境  首页横幅 id
        private const val AD_UNIT_ID_E = "<ADMOB_AD_UNIT_ID_E>" //生产环境  开屏广告id
        private const val AD_UNIT_ID_F = "ca-app-pub-3940256099942544/1033173712" //测试  插屏广告id
        private const val AD_UNIT_ID_G = "ca-app-pub-3940256099942544/9257395921"//测试  原生广告id
        private const val AD_UNIT_ID_H = "<ADMOB_AD_UNIT_ID_H>"//暖启动id

        const val LOAD_TIMEOUT = 5000L //超时
    }

    /**
     * The app id comes from the primary constant; no property reads the backup id.
     */
    val appId: String = APP_ID_PRIMARY

    /**
     * １、 开屏广告: AD_UNIT_ID_E
     */
    val splashId: String = AD_UNIT_ID_E

    /**
     * Unit id for the warm start ad, kept separate from the cold start splash id above.
     */
    val hotStartId:String = AD_UNIT_ID_H
    /**
    2、 原生广告: AD_UNIT_ID_C
     */
    val nativeId: String = AD_UNIT_ID_C

    /**
    3、 虚拟摄像头插屏广告: AD_UNIT_ID_B
     */
    val interstitialId: String = AD_UNIT_ID_B

}
