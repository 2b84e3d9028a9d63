package com.tg.icam.core.feat.advert

import com.google.gson.annotations.SerializedName

/**
 * The server ad config: the global switch (0 = all ads off), the backup-ad switch and the
 * platforms in the order they are tried.
 */
data class TGADConfigEntity(
    @SerializedName("global_ad_switch")
    var globalAdSwitch: Int? = 0,
    @SerializedName("backup_ad_switch")
    var backupAdSwitch: Int? = 0,
    @SerializedName("list")
    var list: MutableList<AdPlatform?>? = null,
) : TGProguardKeep
