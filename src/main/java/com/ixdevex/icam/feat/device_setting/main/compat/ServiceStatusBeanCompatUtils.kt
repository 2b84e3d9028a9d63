/*
 * Converts a device's raw service status entries into compat entries that keep status, type, url
 * and message and add a ServiceType. The public entry reads the list from the device item, and
 * each entry is mapped through a resolver that decides the category from both the device type and
 * the service type string.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceTypeHelper
import com.tg.data.http.entity.ServiceStatusBean

object ServiceStatusBeanCompatUtils {

    fun getServerStatusBeanCompatList(deviceItem: DeviceItem): List<ServiceStatusBeanCompat> {
        val serviceStatusBeans = deviceItem.serviceStatusBeans
        return toCompatList(deviceItem, serviceStatusBeans)
    }

    private fun toCompatList(
        deviceItem: DeviceItem,
        list: List<ServiceStatusBean>,
    ): List<ServiceStatusBeanCompat> {
        // Output keeps the input order and size, and an empty list gives an empty list.
        return list.map {
            ServiceStatusBeanCompat(
                it.status,
                it.type,
                resolveServiceType(deviceItem, it.type),
                it.url,
                it.msg,
            )
        }
    }

    /**
     * Returns null when no rule matches. The order of checks decides ties: for example, a doorbell
     * that also passes the Wi-Fi check gets VIP for CLOUD_SERVICE_STORAGE, not CLOUD, because the
     * VIP rule returns first.
     */
    private fun resolveServiceType(deviceItem: DeviceItem, type: String?): ServiceType? {
        val isDoorBellStorage =
            (DeviceTypeHelper.isDoorBell(deviceItem.device_type) || DeviceTypeHelper.isLockBell(deviceItem.device_type)) && type == "CLOUD_SERVICE_STORAGE"
        val isFeederAi =
            DeviceTypeHelper.isBirdFeeder(deviceItem.device_type) && type == "CLOUD_SERVICE_AI"

        if (isDoorBellStorage || isFeederAi) {
            return ServiceType.VIP
        }

        return if (DeviceTypeHelper.isLamp(deviceItem.device_type) && type == "CLOUD_SERVICE_AI") {
            ServiceType.LEARN
        } else if (DeviceTypeHelper.isCar(deviceItem.device_type) && type == "CLOUD_SERVICE_CAR") {
            ServiceType.CAR
        } else if (DeviceTypeHelper.is4GDevice(deviceItem.device_type) && type == "CLOUD_SERVICE_SIM") {
            ServiceType.UNLIMITED_VIEWING
        } else if (DeviceTypeHelper.isWifiDevice(deviceItem.device_type) || DeviceTypeHelper.isBatteryWifiDevice(deviceItem.device_type)) {
            if (type == "CLOUD_SERVICE_STORAGE") {
                ServiceType.CLOUD
            } else if (type == "CLOUD_SERVICE_AI") {
                ServiceType.AI
            } else null
        } else {
            null
        }
    }
}
