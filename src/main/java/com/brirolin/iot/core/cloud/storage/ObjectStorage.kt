package com.brirolin.iot.core.cloud.storage

import android.content.Context

/** One cloud object store: configured with an access token, then fetches whole objects by path. */
interface ObjectStorage {
    fun configure(context: Context, accessToken: StorageAccessToken, observer: Observer)
    fun download(filePath: String, tag: Long)
    fun destroy()
}
