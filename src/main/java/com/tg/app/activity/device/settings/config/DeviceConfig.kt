package com.tg.app.activity.device.settings.config

import com.squareup.moshi.JsonClass

/**
 * 设备设置上的一些特殊选项
 */
@JsonClass(generateAdapter = true)
data class DeviceConfig(
        val openForeSight: Boolean = true,
)
