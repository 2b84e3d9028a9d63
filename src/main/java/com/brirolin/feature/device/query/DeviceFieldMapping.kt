/*
 * Copies what the follow-up queries report (service status, location) into a DeviceItem, and
 * turns a device of the raw list page into the DeviceItem the screens use.
 */
@file:JvmName("DeviceFieldMappingKt")

package com.brirolin.feature.device.query

import com.brirolin.feature.data.structure.DeviceLocationResp
import com.tg.data.bean.DeviceItem
import com.welveto.custom.base.ServiceBought
import com.tg.data.http.entity.DeviceServiceStatusBean

/** The device of the list page, with the lists the screens read never null. */
fun convertBizDevice(device: DeviceItem): DeviceItem {
    if (device.serviceStatusBeans == null) device.serviceStatusBeans = ArrayList()
    return device
}

/** Country, city and time zone where the server knows them; empty answers keep the old value. */
fun applyLocation(device: DeviceItem, location: DeviceLocationResp) {
    if (!location.country.isNullOrEmpty()) device.country = location.country
    if (!location.city.isNullOrEmpty()) device.city = location.city
    if (!location.timezone.isNullOrEmpty()) device.timezone = location.timezone
}

/** The device's services (cloud storage, AI, SIM data plan, car) and which of them were bought. */
fun applyService(device: DeviceItem, service: DeviceServiceStatusBean) {
    device.server_data = service.storage
    device.ai_server_data = service.ai
    device.sim_server_data = service.sim
    device.car_server_data = service.car
    device.foreignServiceHook = service.foreign_service_hook
    service.serviceStatusBeans?.let { device.serviceStatusBeans = it }
    service.iconEntranceBeans?.let { if (it.isNotEmpty()) device.services = it }
    service.bought?.let { bought ->
        val b = device.server_bought ?: ServiceBought()
        b.server = if (bought.storage) 1 else 0
        b.ai_server = if (bought.ai) 1 else 0
        b.sim_server = if (bought.sim) 1 else 0
        b.car_server = if (bought.car) 1 else 0
        device.server_bought = b
    }
}
