/*
 * Lazily builds one OkHttpClient that reuses the core backend client's configuration and adds the
 * app's headers (token included) to each call.
 */
package com.ixdevex.icam.core.remote.network

import com.brirolin.core.backend.service.http.CoreHttpClient
import com.brirolin.core.backend.service.http.HttpConfigurations

object ClientFactory {

    val IHOME_OKHTTP by lazy {
        CoreHttpClient.getOkHttpClient().newBuilder()
            // every call carries the app's headers and the signed-in user's token
            .addInterceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                HttpConfigurations.getInstance().createHttpHeader(false).forEach { (name, value) ->
                    if (request.header(name) == null) builder.header(name, value)
                }
                chain.proceed(builder.build())
            }
            .build()
    }
}
