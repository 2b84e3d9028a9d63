package com.ixdevex.icam.feat.advert

/**
 * Listener for a native ad's close button, tagged with a mutable uuid.
 */
abstract class TGNativeAdDislikeListener(var uuid: String) {

    abstract fun onAdCloseButtonClick(reason: String)

}
