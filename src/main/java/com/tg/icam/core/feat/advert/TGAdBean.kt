package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

/**
 * The app's ad slots from /app/system/ad: the names of the slots that show ads ("open_screen",
 * "hot_open_screen", "device_list_banner"...) and, per slot, its timings ([AdBean]).
 */
data class TGAdBean(
    @SerializedName("list")
    var list: MutableList<String>? = null,
    @SerializedName("config")
    var config: MutableMap<String, AdBean>? = null,
) : TGProguardKeep {

    fun isContainAd(slot: String): Boolean = list?.contains(slot) == true

    /** Time in ms after which the slot's ad may show again, 0 when the slot sets none. */
    fun adRefreshTime(slot: String): Int = config?.get(slot)?.refreshTime ?: 0

    /** Chance in percent that the slot's ad shows when it may, 0 when the slot sets none. */
    fun adRefreshRate(slot: String): Int = config?.get(slot)?.refreshRate ?: 0
}
