/*
 * Keeps two boolean advert flags, localEnable and individuationEnabled, persisted through MMKV in
 * a dedicated file and both defaulting to true.
 */
package com.tg.icam.core.feat.advert

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

object AdvertConfig {
    private const val CONFIG_FILE_NAME = "ihome_iot_advert_config"

    @JvmStatic
    var localEnable by MMKVDelegates("ad_local_enable", true, CONFIG_FILE_NAME)

    @JvmStatic
    var individuationEnabled by MMKVDelegates("ad_individuation_enable", true, CONFIG_FILE_NAME)
}
