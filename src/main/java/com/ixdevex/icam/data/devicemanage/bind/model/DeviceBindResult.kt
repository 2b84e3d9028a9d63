/*
 * Moshi model of a bind response that maps the snake_case JSON keys to properties. Every field has
 * a default, so missing keys still give an instance.
 */
package com.ixdevex.icam.data.devicemanage.bind.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceBindResult(
    @Json(name = "id") val deviceId: Long = 0,
    @Json(name = "iccid") val iccId: String = "",
    @Json(name = "auth_status") val authStatus: String = "",
    @Json(name = "is_notice_free_combo") val isNoticeFreeCombo: Int = 0,
    @Json(name = "uuid") var uuid: String = ""
)
