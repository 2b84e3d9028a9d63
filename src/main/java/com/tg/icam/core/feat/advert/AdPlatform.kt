package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

/**
 * One ad platform in the server ad config ("tradplus", "topon", "admob"): the app id and key its
 * SDK is started with and its placements.
 */
data class AdPlatform(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("app_id")
    var appId: String? = null,
    @SerializedName("app_key")
    var appKey: String? = null,
    @SerializedName("list")
    var list: MutableList<AdPlacement>? = null,
) : TGProguardKeep
