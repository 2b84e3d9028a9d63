/*
 * Exposes interstitial advert calls that take an Activity and optional container views; every
 * method body is empty, so these calls have no effect.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup

@SuppressLint("CustomSplashScreen")
class InterstitialAdHelper {

    fun preLoadAdvert(activity: Activity, delayTime: Long) {}

    fun loadAdvert(activity: Activity,splashContainerParent: ViewGroup?,splashContainer: ViewGroup?,otherContainerParent: ViewGroup?){}

    fun closeAdvert(){}

    fun attachActivity(activity: Activity){}
}
