package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.InterstitialSplashAdvert

/** TopOn splash slot, shown through [TopOnInterstitialAdvert]; without an id it takes the configured one. */
class TopOnSplashAdvert(
    activity: Activity,
    container: ViewGroup? = null,
    coldMode: Boolean = false,
    splashId: String = "",
    adLoadTimeoutMs: Int? = 0
) : InterstitialSplashAdvert(
    activity, container, coldMode,
    splashId.ifEmpty { if (coldMode) TopOnConfig().splashId else TopOnConfig().hotStartId },
    adLoadTimeoutMs, "TGAdvertLog_TopOnSplashAdvert", ::TopOnInterstitialAdvert
)
