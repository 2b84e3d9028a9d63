/*
 * Splash ad slot with a non-null, replaceable activity and a read-only coldMode flag set at
 * construction; unlike the other slots, it forwards isReady to the base.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGSplashAdvert(
    activity: Activity,
    override var container: ViewGroup? = null,
    val coldMode: Boolean = false,
    override var adId: String = "",
    open var callBack: TGSplashAdvertEventCallback? = null,
    override var adLoadTimeoutMs: Int? = 0,
    override var isReady: Boolean = false
) : TGAdvert(activity, container, adId, adLoadTimeoutMs, isReady) {

    // Kept apart from the property so the setter can be public while the getter stays protected.
    private var currentActivity: Activity = activity

    override val activity: Activity
        get() = currentActivity

    /**
     * Returns false unless a subclass overrides it.
     */
    open fun isBackupAd():Boolean = false

    open fun setActivity(acv: Activity) {
        this.currentActivity = acv
    }

    /**
     * Requires a non-null container, whereas the stored container property may be null.
     */
    abstract fun showAdvert(container: ViewGroup)
}
