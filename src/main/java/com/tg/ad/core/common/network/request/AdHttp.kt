/*
 * Entry point that starts an HttpRequest.Builder with its host already set.
 */
package com.tg.ad.core.common.network.request

import com.brirolin.core.backend.service.request.HttpRequest
import kotlin.jvm.JvmStatic

object AdHttp {

    /**
     * Creates a request builder for the given host (set the path and params before calling get, post, patch or delete)
     */
    @JvmStatic
    fun build(host: String): HttpRequest.Builder {
        return HttpRequest.Builder().host(host)
    }
}
