/*
 * One-shot effects of the simple feeder screen: a toast, or opening the records or timing screens.
 */
package com.ixdevex.icam.feat.device_feed.simple

import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.tg.data.bean.DeviceItem

sealed class SimpleFeederDetailsUiEffect {
    data class Toast(val msg: String) : SimpleFeederDetailsUiEffect()
    data class NavRecords(val deviceItem: DeviceItem) : SimpleFeederDetailsUiEffect()
    data class NavTiming(val deviceItem: DeviceItem, val feedConfig: FeedConfig) : SimpleFeederDetailsUiEffect()
}
