/*
 * Where the 4G activation wait screen goes next: the failure page, the already-bound page, or the
 * naming page with the bind result.
 */
package com.tg.app.activity.device.add.activate4g

import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult

sealed interface Activate4gDeviceUiEffect {
    data class NavAddedFailure(val deviceUUID: String, val deviceType: String) : Activate4gDeviceUiEffect
    data class NavBeenBound(val deviceUUID: String) : Activate4gDeviceUiEffect
    data class NavDeviceSetName(val deviceUUID: String, val bindResult: DeviceBindResult) : Activate4gDeviceUiEffect
}
