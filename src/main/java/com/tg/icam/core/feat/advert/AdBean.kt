/*
 * Holds advert timing values that Gson reads from JSON; because every parameter has a default,
 * absent fields keep those defaults.
 */
package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

data class AdBean(
    @SerializedName("interval")
    var interval: Int = 10,

    @SerializedName("start")
    var start: Int = 3,

    // 间隔一段时间重新刷新
    @SerializedName("refresh_time")
    var refreshTime: Int = 30 * 1000,
    @SerializedName("refresh_rate")
    var refreshRate: Int = 50
) : TGProguardKeep {}
