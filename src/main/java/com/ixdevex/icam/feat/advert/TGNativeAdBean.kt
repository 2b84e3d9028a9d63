package com.ixdevex.icam.feat.advert

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.tg.appcommon.android.TGLog

/**
 * One loaded native ad, as a platform hands it over: its material (texts, images, logos) and the
 * calls to render it into a container. Each platform subclasses it.
 */
abstract class TGNativeAdBean {

    /** Told when the user closes the ad with its close button. */
    var adDislikeListener: TGNativeAdDislikeListener? = null

    /** Template ad (the platform draws it) rather than self-rendered from the material. */
    open val isNativeExpress: Boolean = false

    open val title: String? = null
    open val descriptionText: String? = null
    open val iconImageUrl: String? = null
    open val callToActionText: String? = null
    open val mainImageUrl: String? = null
    open val mainImageWidth: Int = 0
    open val mainImageHeight: Int = 0
    open val imageUrlList: List<String> = emptyList()
    open val adChoiceIconUrl: String? = null
    open val adLogo: Bitmap? = null
    open val networkName: String? = null

    /** The platform's own icon view, if it draws one. */
    open val adIconView: View? = null

    /** The platform's own ad-logo view, if it draws one. */
    open val adLogoView: View? = null

    /** The platform's video/main-image view for [container], or null to show the main image. */
    open fun getAdMediaView(container: ViewGroup?): View? = null

    /** Whether the ad can still be shown (loaded, not destroyed, not expired). */
    abstract fun effective(): Boolean

    /** Puts the ad into [container]; [selfRenderView] is the bound self-render layout or null. */
    abstract fun renderAdContainer(container: ViewGroup, selfRenderView: View?)

    /** Registers the shown views for impressions and clicks. */
    abstract fun prepare(container: ViewGroup)

    open fun onResume() {}

    open fun onPause() {}

    abstract fun destroy()

    fun printNativeAdMaterial() {
        TGLog.i(
            "TGAdvertLog",
            "native ad: title=$title, desc=$descriptionText, icon=$iconImageUrl, cta=$callToActionText, " +
                "mainImage=$mainImageUrl (${mainImageWidth}x$mainImageHeight), images=${imageUrlList.size}, " +
                "network=$networkName, express=$isNativeExpress"
        )
    }
}
