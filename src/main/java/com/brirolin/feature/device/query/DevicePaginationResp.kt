/*
 * One page of merged device results: the server total and its devices.
 */
package com.brirolin.feature.device.query

import com.brirolin.base.toolkit.NotProguard
import com.tg.data.bean.DeviceItem

@NotProguard
data class DevicePaginationResp(
    var total: Int? = 0,
    var devices: List<DeviceItem>? = emptyList(),
)
