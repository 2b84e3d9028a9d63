/*
 * Lazily builds one OkHttpClient that reuses the core backend client's configuration, including
 * the headers every cloud call carries (the signed-in user's token among them).
 */
package com.ixdevex.icam.core.remote.network

import com.brirolin.core.backend.service.http.CoreHttpClient
import com.brirolin.core.backend.service.http.HttpConfigurations

object ClientFactory {

    val IHOME_OKHTTP by lazy {
        CoreHttpClient.getOkHttpClient().newBuilder()
            .addInterceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                // A header the call sets itself wins over the common one.
                HttpConfigurations.getInstance().createHttpHeader(false).forEach { (name, value) ->
                    if (request.header(name) == null) builder.header(name, value)
                }
                chain.proceed(builder.build())
            }
            .build()
    }
}
