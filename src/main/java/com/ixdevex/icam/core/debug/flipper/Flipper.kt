/*
 * Keeps the Flipper API as no-ops: init does nothing, initialized stays false, and interceptor
 * hooks return their argument unchanged.
 */
package com.ixdevex.icam.core.debug.flipper

import android.content.Context
import okhttp3.OkHttpClient

object Flipper {

    var initialized: Boolean = false
        private set

    fun init(context: Context) {
        // Flipper is disabled here; nothing to initialize.
    }

    /**
     * Callers can chain the builder as if an interceptor were added.
     */
    fun joinFlipperNetworkInterceptor(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }

    fun joinFlipperNetworkInterceptor(client: OkHttpClient): OkHttpClient {
        return client
    }

    fun injectFlipperNetworkInterceptor(client: OkHttpClient): OkHttpClient {
        return client
    }

}
