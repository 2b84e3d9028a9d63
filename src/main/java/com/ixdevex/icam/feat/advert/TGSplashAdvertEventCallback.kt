package com.ixdevex.icam.feat.advert

/**
 * Splash ad events: the common ones plus no fill, the end of the countdown and the skip button.
 */
interface TGSplashAdvertEventCallback : TGAdvertEventCallback {

    fun onAdEmpty()

    fun onCountDownFinish()

    fun onSkipClicked()
}
