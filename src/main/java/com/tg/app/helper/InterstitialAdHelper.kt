/*
 * Exposes interstitial advert calls that take an Activity and optional container views; every
 * method body is empty, so these calls have no effect.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.AdInfo

@SuppressLint("CustomSplashScreen")
class InterstitialAdHelper {

    fun preLoadAdvert(activity: Activity, delayTime: Long) {}

    fun loadAdvert(activity: Activity,splashContainerParent: ViewGroup?,splashContainer: ViewGroup?,otherContainerParent: ViewGroup?){}

    fun closeAdvert(){}

    fun attachActivity(activity: Activity){}

    /** Told when an interstitial placement has an ad to show as a floating button, and when it closes. */
    interface AdShowListener {
        fun adShow(adInfo: AdInfo?)
        fun adClose()
    }
}
