/*
 * Holds one device service entry with its resolved display category.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

data class ServiceStatusBeanCompat(
    val status: String,
    val type: String,
    val serverType: ServiceType?,
    val url: String,
    val msg: String
)
