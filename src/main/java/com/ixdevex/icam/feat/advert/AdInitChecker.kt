package com.ixdevex.icam.feat.advert

/**
 * Decides whether the SDK of a platform (by its key, e.g. "topon") may be started now.
 */
interface AdInitChecker {
    fun initAd(key: String?): Boolean
}
