package com.ixdevex.icam.feat.advert

/**
 * Told when gathering the ad consent has finished; error is null on success.
 */
fun interface AdErrorListener {
    fun onAdError(error: String?)
}
