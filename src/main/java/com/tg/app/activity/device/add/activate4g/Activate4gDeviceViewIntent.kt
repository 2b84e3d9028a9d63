/*
 * What the 4G activation wait screen tells its view model: lifecycle and banner scrolling.
 */
package com.tg.app.activity.device.add.activate4g

sealed interface Activate4gDeviceViewIntent {
    object OnResume : Activate4gDeviceViewIntent
    object OnPause : Activate4gDeviceViewIntent
    object OnBannerDragging : Activate4gDeviceViewIntent
    data class OnBannerIdle(val firstPosition: Int) : Activate4gDeviceViewIntent
}
