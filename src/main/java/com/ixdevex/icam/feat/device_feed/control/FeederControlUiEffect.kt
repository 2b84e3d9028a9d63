/*
 * One-shot effects of the feeder control panel: a toast, or opening the records, settings or
 * timing screens for the device.
 */
package com.ixdevex.icam.feat.device_feed.control

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.tg.data.bean.DeviceItem

sealed class FeederControlUiEffect {
    data class Toast(val msg: String) : FeederControlUiEffect()
    data class NavRecords(val deviceItem: DeviceItem) : FeederControlUiEffect()
    data class NavSetting(val deviceItem: DeviceItem) : FeederControlUiEffect()
    data class NavTiming(val deviceItem: DeviceItem, val feedConfig: FeedConfig) : FeederControlUiEffect()
}
