/*
 * Interstitial ad slot whose host activity may be null and can be replaced, and which adds a
 * separate show step after loading.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGInterstitialAdvert(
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
     * Takes the showing activity as a non-null argument, because the stored activity is nullable.
     */
    abstract fun showAdvert(activity: Activity, container: ViewGroup? = null)
}
