/*
 * Tells the cloud how this phone ended a device's call (answered, hangup, rejected), so other
 * phones of the device see that the call is taken.
 */
package com.brirolin.feature.video.call.configure

import com.brirolin.core.backend.service.request.Http
import com.tg.appcommon.android.TGLog
import com.welveto.custom.config.ApiUrl

object DeviceCallStateReport {
    private const val TAG = "DeviceCallStateReport"

    @JvmStatic
    fun reportCallState(uuid: String, state: String) {
        Http.create().path(ApiUrl.APP_CALL_STATE_REPORT)
            .param("uuid", uuid)
            .param("state", state)
            .post { TGLog.i(TAG, "[reportCallState] $uuid $state -> ${it.isSuccess}") }
    }
}
