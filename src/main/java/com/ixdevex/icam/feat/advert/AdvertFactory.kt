/*
 * Chooses a concrete ad implementation for a platform key and an ad type: splash, banner,
 * interstitial or native. Each create method matches the key exactly and case-sensitively, so
 * "AdMob" or an empty string falls through to null. Not every platform offers every type, so
 * callers must handle null even for a known platform. Arguments are passed unchanged, in the same
 * order, to the chosen constructor.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert_admob.AdmobInterstitialAdvert
import com.ixdevex.icam.feat.advert_admob.AdmobNativeAdvert
import com.ixdevex.icam.feat.advert_admob.AdmobSplashAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnBannerAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnInterstitialAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnNativeAdvert
import com.ixdevex.icam.feat.advert_topon.TopOnSplashAdvert
import com.ixdevex.icam.feat.advert_tradplus.TradPlusSplashAdvert

/**
 * Describe: 广告工厂类
 */
object AdvertFactory {

    /**
     * 是否是谷歌包
     */
    const val IS_GOOGLE_VERSION: Boolean = true

    /**
     * Supports "admob", "tradplus" and "topon"; any other key returns null. The view group,
     * fullscreen flag, splash id and mValue all go straight to the implementation.
     */
    fun createSplashAdvert(
        platform: String,
        activity: Activity,
        viewGroup: ViewGroup? = null,
        showFullscreen: Boolean = false,
        splashId: String = "",
        mValue: Int? = 0
    ): TGSplashAdvert? {
        return when (platform) {
            "admob" -> {
                AdmobSplashAdvert(activity, viewGroup, showFullscreen, splashId, mValue)
            }

            "tradplus" -> {
                TradPlusSplashAdvert(activity, viewGroup, showFullscreen, splashId, mValue)
            }

            "topon" -> {
                TopOnSplashAdvert(activity, viewGroup, showFullscreen, splashId, mValue)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Only "topon" has a banner; "admob" and "tradplus" return null here.
     */
    fun createBannerAdvert(
        platform: String,
        activity: Activity,
        container: ViewGroup? = null,
        adId: String = "",
        mValue: Int? = 0
    ): TGBannerAdvert? {
        return when (platform) {
            "topon" -> {
                TopOnBannerAdvert(activity, container, adId, mValue)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Supports "topon" and "admob"; "tradplus" returns null, unlike the splash case.
     */
    fun createInterstitialAdvert(
        platform: String,
        activity: Activity,
        viewGroup: ViewGroup? = null,
        adId: String = "",
        mValue: Int? = 0
    ): TGInterstitialAdvert? {
        return when (platform) {
            "topon" -> {
                TopOnInterstitialAdvert(activity, viewGroup, adId, mValue)
            }

            "admob" -> {
                AdmobInterstitialAdvert(activity, viewGroup, adId, mValue)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Supports "topon" and "admob". Activity is nullable here and is passed through as given, even
     * when null.
     */
    fun createNativeAdvert(
        platform: String,
        activity: Activity? = null,
        adId: String = ""
    ): TGNativeAdvert? {
        return when (platform) {
            "topon" -> {
                TopOnNativeAdvert(activity, adId)
            }

            "admob" -> {
                AdmobNativeAdvert(activity, adId)
            }

            else -> {
                null
            }
        }
    }
}
