/*
 * The kinds of cloud service a device's settings list shows, each with its own title and icon.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

enum class ServiceType {
    CLOUD,
    AI,
    LEARN,
    CAR,
    UNLIMITED_VIEWING,
    VIP,
}
