/*
 * Entry point of the cloud REST calls: a request builder on the cloud host (CoreApiUrl.TG_HOST
 * unless host is called), and suspend forms for coroutine callers.
 */
package com.brirolin.core.backend.service.request

import com.brirolin.core.backend.service.api.CoreApiUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object Http {

    /** A builder on the cloud host; set the path and params, then get, post, patch or delete. */
    @JvmStatic
    fun build(): HttpRequest.Builder = HttpRequest.Builder().host(CoreApiUrl.TG_HOST)

    /** The same as build. */
    @JvmStatic
    fun create(): HttpRequest.Builder = build()

    /** Posts params to path on the cloud host and waits for the answer. */
    @Suppress("DEPRECATION")
    suspend fun request(path: String, params: Map<String, Any?> = emptyMap()): HttpResponse =
        withContext(Dispatchers.IO) {
            build().path(path).params(params).post().blockingFirst()
        }

    /** Posts params to path on the cloud host without blocking a thread while it waits. */
    @Suppress("DEPRECATION")
    suspend fun requestAsync(path: String, params: Map<String, Any?> = emptyMap()): HttpResponse =
        suspendCancellableCoroutine { cont ->
            val disposable = build().path(path).params(params).post()
                .firstOrError()
                .subscribe({ cont.resume(it) }, { cont.resumeWithException(it) })
            cont.invokeOnCancellation { disposable.dispose() }
        }
}
