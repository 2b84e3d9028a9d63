/*
 * Gives the screens one static entry point for each ad kind: splash, interstitial, banner and
 * native. Each call passes its arguments unchanged to AdvertManager and returns its slot object,
 * so any change to how slots are built belongs there, not here.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback

/**
 * What the screens use to get an ad slot: one call per ad kind, each handing back the slot's
 * dispatcher from [AdvertManager].
 */
object TGAdvertManager {

    @JvmStatic
    fun createSplashAdvert(
        activity: Activity,
        container: ViewGroup?,
        coldMode: Boolean,
        splashId: String,
        callBack: TGSplashAdvertEventCallback
    ): TGSplashAdvert = AdvertManager.createSplashAdvert(activity, container, coldMode, splashId, callBack)

    @JvmStatic
    fun createInterstitialAdvert(
        activity: Activity,
        container: ViewGroup?,
        interstitialAdId: String,
        callBack: TGAdvertEventCallback
    ): TGInterstitialAdvert = AdvertManager.createInterstitialAdvert(activity, container, interstitialAdId, callBack)

    @JvmStatic
    fun createBannerAdvert(
        activity: Activity,
        container: ViewGroup?,
        bannerId: String,
        callBack: TGAdvertEventCallback
    ): TGBannerAdvert = AdvertManager.createBannerAdvert(activity, container, bannerId, callBack)

    /**
     * Unlike the other kinds, the native ad takes no container and allows a null activity; both
     * are passed on as they come.
     */
    @JvmStatic
    fun createNativeAdvert(
        activity: Activity?,
        nativeId: String,
        callBack: TGAdvertEventCallback
    ): TGNativeAdvert = AdvertManager.createNativeAdvert(activity, nativeId, callBack)
}
