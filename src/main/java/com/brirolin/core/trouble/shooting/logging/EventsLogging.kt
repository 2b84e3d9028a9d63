/*
 * Sends one event (a string map) to the log host and tells the installed callback whether the
 * upload went through. The callback is replaced by each setUploadCallback call.
 */
package com.brirolin.core.trouble.shooting.logging

import androidx.core.util.Consumer
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.tg.appcommon.android.TGLog

object EventsLogging {

    private const val TAG = "EventsLogging"

    /** Path on the log host that takes one event. */
    const val PATH_UPLOAD = "/exception/app/debug/upload"

    interface UploadCallback {
        fun onSuccess()
        fun onFailure()
    }

    @Volatile
    private var callback: UploadCallback? = null

    @JvmStatic
    fun setUploadCallback(callback: UploadCallback?) {
        this.callback = callback
    }

    @JvmStatic
    fun uploadLog(map: Map<String, String>) {
        val cb = callback
        val host = CoreApiUrl.TG_UPLOAD_LOG
        if (host.isNullOrEmpty()) {
            TGLog.i(TAG, "[uploadLog] no log host")
            cb?.onFailure()
            return
        }
        try {
            Http.build().host(host).path(PATH_UPLOAD).params(map)
                .post(Consumer<HttpResponse> { resp ->
                    TGLog.i(TAG, "[uploadLog] success = ${resp.isSuccess}")
                    if (resp.isSuccess) cb?.onSuccess() else cb?.onFailure()
                })
        } catch (e: Exception) {
            TGLog.i(TAG, "[uploadLog] $e")
            cb?.onFailure()
        }
    }
}
