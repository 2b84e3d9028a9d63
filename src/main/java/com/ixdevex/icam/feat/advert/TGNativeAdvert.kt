/*
 * Native ad slot with a nullable, replaceable host activity; in place of a show method, subclasses
 * expose the ad's data through getNativeAd.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGNativeAdvert(
    activity: Activity? = null,
    override var container: ViewGroup? = null,
    override var adId: String = "",
    open var callBack: TGAdvertEventCallback? = null,
    override var adLoadTimeoutMs: Int? = 0
) : TGAdvert(activity, container, adId, adLoadTimeoutMs) {

    // Kept apart from the property so the setter can be public while the getter stays protected.
    private var currentActivity: Activity? = activity

    override val activity: Activity?
        get() = currentActivity

    open fun setActivity(acv: Activity?) {
        this.currentActivity = acv
    }

    /**
     * The result is nullable, so callers must handle a missing ad.
     */
    abstract fun getNativeAd(): TGNativeAdBean?
}
