/*
 * Scans a device service status bean's icon entrance list for entries flagged isFreeReceive,
 * either to answer whether one exists or to return its url. Both functions stop at the first
 * flagged entry, and both treat an empty list as no match.
 */
package com.tg.app.activity.device

import com.tg.data.http.entity.DeviceServiceStatusBean

object AddDeviceHelper {

    /**
     * 是否支持免费领取
     */
    @JvmStatic
    fun isFreeReceive(deviceServiceStatusBean: DeviceServiceStatusBean?): Boolean {
        // A null bean counts as not eligible; getFreeReceiveService takes a non-null bean, so
        // callers must null-check first.
        if (null == deviceServiceStatusBean) {
            return false
        }
        val iconEntranceBeans = deviceServiceStatusBean.iconEntranceBeans
        if (iconEntranceBeans.isEmpty()) {
            return false
        }
        for (iconEntranceBean in iconEntranceBeans) {
            if (iconEntranceBean.isFreeReceive) {
                return true
            }
        }
        return false
    }

    /**
     * 获取 免费领取的服务
     */
    @JvmStatic
    fun getFreeReceiveService(deviceServiceStatusBean: DeviceServiceStatusBean): String? {
        val iconEntranceBeans = deviceServiceStatusBean.iconEntranceBeans
        if (iconEntranceBeans.isEmpty()) {
            return null
        }
        for (iconEntranceBean in iconEntranceBeans) {
            if (iconEntranceBean.isFreeReceive) {
                // Returns the first flagged entry's url as-is, even if that url is null.
                return iconEntranceBean.url
            }
        }
        return null
    }
}
