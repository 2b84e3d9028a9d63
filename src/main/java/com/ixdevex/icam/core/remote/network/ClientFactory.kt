/*
 * Lazily builds one OkHttpClient that reuses the core backend client's configuration.
 */
package com.ixdevex.icam.core.remote.network

import com.brirolin.core.backend.service.http.CoreHttpClient

object ClientFactory {

    val IHOME_OKHTTP by lazy {
        CoreHttpClient.getOkHttpClient().newBuilder()
            .build()
    }
}
