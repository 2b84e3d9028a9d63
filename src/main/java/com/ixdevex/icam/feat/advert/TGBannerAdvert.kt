/*
 * Banner ad slot with a non-null, replaceable host activity and an event callback.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGBannerAdvert(
    activity: Activity,
    override var container: ViewGroup? = null,
    override var adId: String = "",
    open var callBack: TGAdvertEventCallback? = null,
    override var adLoadTimeoutMs: Int? = 0
) : TGAdvert(activity, container, adId, adLoadTimeoutMs) {

    // Kept apart from the property so the setter can be public while the getter stays protected.
    private var currentActivity: Activity = activity

    /**
     * Returns the replaceable field, so after setActivity every reader, base-class code included,
     * sees the new activity instead of the one given to the constructor.
     */
    override val activity: Activity
        get() = currentActivity

    open fun setActivity(acv: Activity){
        this.currentActivity = acv
    }
}
