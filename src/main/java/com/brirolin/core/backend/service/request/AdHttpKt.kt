/*
 * Runs HttpRequest objects over OkHttp as RxJava Observables. request creates the Observable,
 * subscribeRequest moves the blocking work onto TGThreadPool, and performRequest builds the URL,
 * headers and body, runs the call and parses the JSON into HttpResponse with the shared Gson.
 * Every outcome, failures included, arrives as one onNext followed by onComplete.
 */
@file:JvmName("AdHttpKt")

package com.brirolin.core.backend.service.request

import com.google.gson.Gson
import com.tg.ad.core.common.network.auth.UnauthorizedDispatcher
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.core.backend.service.http.CoreHttpClient
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.base.toolkit.TGThreadPool

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody

internal val gson = Gson()

private const val HTTP_UNAUTHORIZED = 401

@Suppress("BlockingMethodInNonBlockingContext")
private fun subscribeRequest(
        request: HttpRequest,
        method: HttpMethod,
        emitter: ObservableEmitter<HttpResponse>
) {
    if (emitter.isDisposed) return
    // The blocking OkHttp call runs on TGThreadPool, not on the io thread where the Observable was
    // subscribed; nothing is queued if the subscriber has already disposed.
    TGThreadPool.execute {
        performRequest(emitter, request, method)
    }
}

@Suppress("BlockingMethodInNonBlockingContext", "DEPRECATION")
private fun performRequest(
        emitter: ObservableEmitter<HttpResponse>,
        request: HttpRequest,
        method: HttpMethod) {
    try {
        if (emitter.isDisposed) return

        val host = request.host.let {
            if (it.endsWith("/")) {
                it.substring(0, it.length - 1)
            } else it
        }

        val path = request.path.let {
            if (!it.startsWith("/")) "/$it" else it
        }

        val client = CoreHttpClient.getOkHttpClient()
        val url = (host + path).toHttpUrlOrNull()
        // An unparsable URL is reported as an ordinary response, not as an error.
        if (url == null) {
            emitter.onNext(HttpResponse(-1, -1, "url parse error: " + (host + path)))
            emitter.onComplete()
            return
        }
        val httpBuilder = url.newBuilder()
        val builder = Request.Builder()
                .headers(HttpConfigurations.getInstance().createHttpHeader(request.ignoreAuthorization))
        // GET sends params as query parameters using each value's toString; POST and PATCH send
        // them as a JSON body, and DELETE sends none.
        when (method) {
            HttpMethod.GET -> {
                if (request.params.size > 0) {
                    for (key in request.params.keys) {
                        httpBuilder.addQueryParameter(key, request.params[key].toString())
                    }
                }
                builder.url(httpBuilder.build())
            }
            HttpMethod.POST -> {
                builder.header("content-type", "application/json")
                val requestBody =
                        RequestBody.create("application/json".toMediaType(), request.params.toJSONString())
                builder.post(requestBody).url(httpBuilder.build())
            }
            HttpMethod.DELETE -> {
                builder.delete().url(httpBuilder.build())
            }
            HttpMethod.PATCH -> {
                builder.header("content-type", "application/json")
                builder.header("charset", "utf-8")
                val body =
                        RequestBody.create("application/json".toMediaType(), request.params.toJSONString())
                builder.patch(body)
                builder.url(httpBuilder.build())
            }
        }

        val serverResponse = client.newCall(builder.build()).execute()
        // A body that is empty or not valid JSON leaves result null instead of throwing.
        var result = kotlin.runCatching {
            gson.fromJson(serverResponse.body?.string(), HttpResponse::class.java)
        }.getOrNull()
        // On a 401 the dispatcher gets the parsed code (0 if absent) and message, or 401 and
        // "Unauthorized" when the body could not be parsed; the response is still emitted
        // afterwards.
        if (request.unauthorizedDispatch && HTTP_UNAUTHORIZED == serverResponse.code) {
            UnauthorizedDispatcher.unauthorized(
                    if (result == null) HTTP_UNAUTHORIZED else result.code ?: 0,
                    result?.message ?: if (result == null) "Unauthorized" else ""
            )
        }
        // An unparsed body becomes a -1 response that carries the HTTP status, for example "http
        // request failed , code = 500".
        if (result == null) {
            result = HttpResponse(
                    null,
                    -1,
                    "http request failed , code = " + serverResponse.code)
        }

        if (emitter.isDisposed) return
        emitter.onNext(result)
        emitter.onComplete()
    } catch (e: Throwable) {
        if (emitter.isDisposed) return
        emitter.onNext(HttpResponse(
                null, -1, ClientObserver.exceptionTransform(e)))
        emitter.onComplete()
    }
}

/**
 * The Observable is cold: nothing is sent until subscription, and each subscription issues a new
 * HTTP call.
 */
internal fun request(request: HttpRequest, method: HttpMethod):
        Observable<HttpResponse> {
    return Observable.create<HttpResponse> { emitter ->
        subscribeRequest(request, method, emitter)
    }.subscribeOn(Schedulers.io())
}
