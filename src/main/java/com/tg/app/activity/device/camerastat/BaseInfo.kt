/*
 * Who and what a preview statistic is about: the user, the device, the app, the phone, where the
 * phone is set to, and the session.
 */
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so the adapter can build an instance from JSON that leaves out any
 * section; a missing section becomes that class built from its own defaults.
 */
@JsonClass(generateAdapter = true)
data class BaseInfo(
    val userInfo: UserInfo = UserInfo(),
    val device: DeviceInfo = DeviceInfo(),
    val app: AppInfo = AppInfo(),
    val phone: PhoneInfo = PhoneInfo(),
    val location: LocationInfo = LocationInfo(),
    val session: SessionInfo = SessionInfo(),
) {
    @JsonClass(generateAdapter = true)
    data class UserInfo(val userId: String = "")

    /**
     * Property names double as JSON keys and mix snake case (device_id, device_type) with camel
     * case; renaming one changes the key on the wire.
     */
    @JsonClass(generateAdapter = true)
    data class DeviceInfo(
        val uuid: String = "",
        val device_id: String = "",
        val originalId: String = "",
        val category: String = "",
        val connectWay: String = "",
        val device_type: String = "",
    )

    /**
     * versionNumber defaults to -1 rather than 0, so an unset value reads as -1.
     */
    @JsonClass(generateAdapter = true)
    data class AppInfo(
        val appId: String = "",
        val appVersion: String = "",
        val versionNumber: Int = -1,
    )

    @JsonClass(generateAdapter = true)
    data class PhoneInfo(
        val country: String = "",
        val osVersion: String = "",
    )

    @JsonClass(generateAdapter = true)
    data class LocationInfo(
        val language: String = "",
        val region: String = "",
        val timeZone: String = "",
    )

    @JsonClass(generateAdapter = true)
    data class SessionInfo(val sessionId: String = "")
}
