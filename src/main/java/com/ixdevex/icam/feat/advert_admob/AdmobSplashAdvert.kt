package com.ixdevex.icam.feat.advert_admob

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.InterstitialSplashAdvert

/** AdMob splash slot, shown through [AdmobInterstitialAdvert]. */
class AdmobSplashAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    splashId: String = "",
    adLoadTimeoutMs: Int? = 0
) : InterstitialSplashAdvert(
    activity, container, coldMode, splashId, adLoadTimeoutMs,
    "TGAdvertLog_AdmobSplashAdvert", ::AdmobInterstitialAdvert
)
