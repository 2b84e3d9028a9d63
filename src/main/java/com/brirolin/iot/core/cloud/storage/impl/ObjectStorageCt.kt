/*
 * Downloads objects with a plain HTTP GET, joining the base URL from configure with the file path
 * and using the shared CoreHttpClient. configure only stores that URL and always reports success.
 * destroy makes later downloads return without callbacks, and each download blocks the calling
 * thread until the response is read.
 */
package com.brirolin.iot.core.cloud.storage.impl

import android.content.Context
import com.brirolin.base.toolkit.toByteArray
import com.brirolin.core.backend.service.http.CoreHttpClient
import com.brirolin.iot.core.cloud.storage.ObjectStorage
import com.brirolin.iot.core.cloud.storage.Observer
import com.brirolin.iot.core.cloud.storage.StorageAccessToken
import com.tg.appcommon.android.TGLog
import okhttp3.Request

class ObjectStorageCt:ObjectStorage {

    private var baseUrl = ""
    private var observer: Observer? = null
    private var destroyed = false

    override fun configure(context: Context, accessToken: StorageAccessToken, observer: Observer) {
        TGLog.i(TAG, "[configure] ")
        // A null url becomes the empty string, which later yields a file URL of "/" plus the path.
        this.baseUrl = accessToken.url ?: ""
        this.observer = observer
        observer.onConfiguredSuccess()
        TGLog.i(TAG, "[configure] done.")
    }

    override fun destroy() {
        TGLog.i(TAG, "[destroy] ")
        destroyed = true
    }

    override fun download(filePath: String, tag: Long) {
        if (destroyed) return
        TGLog.i(TAG, "[download] $filePath")
        val fileUrl = if (!baseUrl.endsWith("/")) {
            "$baseUrl/$filePath"
        } else {
            "$baseUrl$filePath"
        }
        TGLog.i(TAG, "[download] fileUrl: $fileUrl")
        // execute() is synchronous, and exceptions it throws are not caught here, so they reach
        // the caller.
        CoreHttpClient.okHttpClient.newCall(
            Request.Builder().apply { url(fileUrl) }.build()
        ).execute().use { response ->
        if (response.isSuccessful) {
            val body = response.body
            if (body != null) {
                body.byteStream()?.let {
                    val content = it.toByteArray()
                    TGLog.i(TAG, "[download]     |____ success: ${content?.size}")
                    if (content != null) {
                        observer?.run {
                            onDownloadSuccess(content, tag)
                        }
                    }
                }
            }
        } else {
            // A non-2xx response passes the HTTP status code and message to the observer.
            TGLog.i(TAG, "[download]     |____ failed: ${response.code}, ${response.message}")
            observer?.run {
                onDownloadFailure(response.code, response.message, tag)
            }
        }
        }
    }

    companion object {
        private const val TAG = "ObjectStorageService__ObjectStorageCt_"
    }

}
