package com.ixdevex.icam.feat.advert

/**
 * What an ad platform reports about the ad it shows: passed with onAdShown to the screens, which
 * hand it to the feedback button.
 */
data class AdInfo(
    val platform: String? = null,
    val adId: String? = null,
    val adSourceName: String? = null,
    val ecpm: String? = null,
)
