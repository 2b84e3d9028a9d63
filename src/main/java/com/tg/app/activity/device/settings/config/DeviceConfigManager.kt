/*
 * Stores one DeviceConfig per device id as JSON in a dedicated MMKV store; updates read the
 * current config, copy it with the new value and write it back.
 */
package com.tg.app.activity.device.settings.config

import com.ixdevex.icam.core.common.mmkv.MMKVWrapper
import com.ixdevex.icam.core.common.serialization.fromJson
import com.ixdevex.icam.core.common.serialization.toJson

object DeviceConfigManager {

    private const val storeName = "device_config"

    @JvmStatic
    fun updateConfigForeSightById(id: String, isForeSight: Boolean) {
        val config = getConfigById(id).copy(openForeSight = isForeSight)
        setConfigById(id, config)
    }

    @JvmStatic
    fun getConfigForeSightById(id: String) = getConfigById(id).openForeSight

    @JvmStatic
    fun getConfigById(id: String): DeviceConfig {
        val json = MMKVWrapper.getValue(id, "", storeName)
        // A missing or blank entry yields the defaults, so an unknown id reads openForeSight as
        // true.
        return if (json.isBlank()) {
            DeviceConfig()
        } else {
            json.fromJson(DeviceConfig::class.java)
        }
    }

    @JvmStatic
    fun setConfigById(id: String, config: DeviceConfig) {
        MMKVWrapper.setValue(id, config.toJson(), storeName)
    }

}
