package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

/**
 * One ad placement of a platform in the server ad config: our placement id, the platform's own id
 * for it, its type and switch, and its timings in milliseconds.
 */
data class AdPlacement(
    @SerializedName("ad_id")
    var adId: String? = null,
    @SerializedName("third_id")
    var thirdId: String? = null,
    @SerializedName("ad_type")
    var adType: String? = null,
    // 0 = off, 1 = on
    @SerializedName("switch")
    var switch: Int? = 0,
    @SerializedName("switch_timeout_ms")
    var switchTimeoutMs: Int? = 0,
    @SerializedName("load_timeout_ms")
    var loadTimeoutMs: Int? = 8000,
    @SerializedName("show_interval_ms")
    var showIntervalMs: Int? = 0,
) : TGProguardKeep
