package com.ixdevex.icam.feat.advert

import android.content.Context

/**
 * Starts the SDK of one ad platform.
 */
interface AdvertInitializer {
    fun init(
        context: Context,
        config: AdvertSdkConfig,
        appId: String,
        appKey: String?,
        initChecker: AdInitChecker?
    )
}
