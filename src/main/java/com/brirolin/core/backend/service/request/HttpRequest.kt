/*
 * Holds one HTTP call, with a fluent Builder that collects the host, path, flags and JSON params.
 * The get, post, patch and delete methods snapshot the builder into an HttpRequest, run it through
 * request and deliver the single HttpResponse to a Consumer on the Android main thread.
 */
package com.brirolin.core.backend.service.request

import androidx.core.util.Consumer

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * unauthorizedDispatch lets a 401 reach UnauthorizedDispatcher; ignoreAuthorization is passed to
 * HttpConfigurations when the headers are built.
 */
class HttpRequest private constructor(val host: String, val path: String, val params: JSONObject, val unauthorizedDispatch: Boolean, val ignoreAuthorization: Boolean) {

    class Builder {
        /**
         * Stays empty until host is called; AdHttp.build sets it.
         */
        private var host = ""

        /**
         * Must be set before any send method, otherwise the path!! calls throw
         * NullPointerException.
         */
        private var path: String? = null

        /**
         * fastjson object that the param overloads write into; a later param call with the same
         * key replaces the earlier value.
         */
        private var params = JSONObject()

        /**
         * On by default, so a 401 is dispatched unless this is turned off.
         */
        private var unauthorizedDispatch = true

        private var ignoreAuthorization = false

        fun host(host: String): Builder {
            this.host = host
            return this
        }

        fun path(path: String): Builder {
            this.path = path
            return this
        }

        fun unauthorizedDispatch(unauthorizedDispatch: Boolean): Builder {
            this.unauthorizedDispatch = unauthorizedDispatch
            return this
        }

        fun ignoreAuthorization(ignoreAuthorization: Boolean): Builder {
            this.ignoreAuthorization = ignoreAuthorization
            return this
        }

        fun param(key: String, value: String): Builder {
            params[key] = value
            return this
        }

        fun param(key: String, value: Int): Builder {
            params[key] = value
            return this
        }

        fun param(key: String, value: Long): Builder {
            params[key] = value
            return this
        }

        fun param(key: String, value: Float): Builder {
            params[key] = value
            return this
        }

        fun param(key: String, value: Double): Builder {
            params[key] = value
            return this
        }

        fun param(key: String, value: Boolean): Builder {
            params[key] = value
            return this
        }

        fun param(key: String, value: List<String>?): Builder {
            // A null list is ignored rather than stored as a null value.
            value?.run { params[key] = value }
            return this
        }

        fun params(jsonString: String): Builder {
            // Replaces, rather than merges, every param set so far; a null parse result throws
            // IllegalArgumentException.
            this.params = JSON.parseObject(jsonString) ?: throw IllegalArgumentException("Failed to parse as a json object! jsonString = $jsonString")
            return this
        }

        fun params(map: Map<out String, Any?>): Builder {
            // Merges into the existing params and overwrites values under the same keys.
            params.putAll(map)
            return this
        }

        @Deprecated("Use post(Consumer) instead")
        fun post(): Observable<HttpResponse> {
            // Returns the cold Observable, so the caller subscribes and picks the threads.
            return request(HttpRequest(host, path!!, params, unauthorizedDispatch, ignoreAuthorization), HttpMethod.POST)
        }

        fun post(consumer: Consumer<HttpResponse>) {
            execute(HttpMethod.POST, consumer)
        }

        fun get(consumer: Consumer<HttpResponse>) {
            execute(HttpMethod.GET, consumer)
        }

        fun patch(consumer: Consumer<HttpResponse>) {
            execute(HttpMethod.PATCH, consumer)
        }

        fun delete(consumer: Consumer<HttpResponse>) {
            execute(HttpMethod.DELETE, consumer)
        }

        /**
         * Results reach the consumer on the main thread; an Rx error, which performRequest
         * normally turns into a response, becomes a -1 response carrying the throwable's message.
         */
        private fun execute(httpMethod: HttpMethod, consumer: Consumer<HttpResponse>) {
            request(HttpRequest(host, path!!, params, unauthorizedDispatch, ignoreAuthorization), httpMethod)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        consumer.accept(it)
                    }, {
                        consumer.accept(HttpResponse(-1, -1, it.message ?: "", null, null))
                    })
        }
    }
}
