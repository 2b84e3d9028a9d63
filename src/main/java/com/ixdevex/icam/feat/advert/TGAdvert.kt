/*
 * Base type for one ad slot: it holds the host activity, target container, ad ID, load timeout and
 * ready flag, and leaves loading, closing and readiness checks to subclasses.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

abstract class TGAdvert constructor(
    protected open val activity: Activity? = null,
    open var container: ViewGroup? = null,
    open var adId: String = "",
    open var adLoadTimeoutMs: Int? = 0,
    open var isReady: Boolean = false
) {
    abstract fun loadAdvert(
        type: Int,
        isTimeoutLoad: Int,
        activity: Activity? = null,
        container: ViewGroup? = null,
        adLoadTimeoutMs: Int? = 0
    )

    abstract fun closeAdvert()

    abstract fun isAdReady(): Boolean

    abstract fun isNoFillAdErrorCode(errorCode: String): Boolean
}
