/*
 * One raw page of the device list as the server answers it: the total and the devices, before
 * service status and location are added.
 */
package com.brirolin.feature.device.query

import com.brirolin.base.toolkit.NotProguard
import com.tg.data.bean.DeviceItem

@NotProguard
data class DeviceBasicPaginationResp(
    var total: Int? = 0,
    var devices: List<DeviceItem>? = emptyList(),
)
