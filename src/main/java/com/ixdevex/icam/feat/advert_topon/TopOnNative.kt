/*
 * Holds a TopOn native ad's text and image fields plus the container its views go into.
 * renderAdContainer and prepare each record that container; destroy empties it, drops the prepare
 * info and makes effective false for good.
 */
package com.ixdevex.icam.feat.advert_topon

import android.view.View
import android.view.ViewGroup
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.ixdevex.icam.feat.advert.TGNativeAdBean

/**
 * A TopOn native ad with its material. Self-rendered ads get the view bindings TopOn needs
 * ([setATNativePrepareInfo]) before [prepare]; the ad's views are placed in the container by
 * [renderAdContainer].
 */
class TopOnNative(
    override val title: String? = null,
    override val descriptionText: String? = null,
    override val iconImageUrl: String? = null,
    override val callToActionText: String? = null,
    override val mainImageUrl: String? = null,
    override val isNativeExpress: Boolean = false,
    override val networkName: String? = null,
) : TGNativeAdBean() {

    private var prepareInfo: ATNativePrepareExInfo? = null
    private var container: ViewGroup? = null
    private var destroyed = false

    fun setATNativePrepareInfo(info: ATNativePrepareExInfo?) {
        prepareInfo = info
    }

    override fun effective(): Boolean = !destroyed

    override fun renderAdContainer(container: ViewGroup, selfRenderView: View?) {
        this.container = container
        // Skips a view already in this container; a view with another parent is detached first,
        // since addView rejects a child that still has a parent.
        if (selfRenderView != null && selfRenderView.parent !== container) {
            (selfRenderView.parent as? ViewGroup)?.removeView(selfRenderView)
            container.addView(selfRenderView)
        }
    }

    override fun prepare(container: ViewGroup) {
        this.container = container
    }

    override fun destroy() {
        destroyed = true
        // Also removes a self-render view added above; without a recorded container nothing is
        // removed.
        container?.removeAllViews()
        container = null
        prepareInfo = null
    }
}
