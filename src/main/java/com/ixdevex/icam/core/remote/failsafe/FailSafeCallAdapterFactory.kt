/*
 * A Retrofit call adapter that never lets a guarded call fail: a transport error, an HTTP error
 * or an unreadable body becomes an ordinary answer built by the first policy that accepts the
 * body type. Calls of types no policy accepts are left to the other adapters. Works for Call<T>
 * and suspend functions alike (Retrofit runs both through Call).
 */
package com.ixdevex.icam.core.remote.failsafe

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class FailSafeCallAdapterFactory private constructor(
    private val policies: List<FailSafePolicy>
) : CallAdapter.Factory() {

    class Builder {
        private val policies = mutableListOf<FailSafePolicy>()

        fun addPolicy(policy: FailSafePolicy): Builder {
            policies.add(policy)
            return this
        }

        fun build(): FailSafeCallAdapterFactory = FailSafeCallAdapterFactory(policies.toList())
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, returnType)
        val policy = policies.firstOrNull { it.accepts(bodyType) } ?: return null
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<Any> = FailSafeCall(call, bodyType, policy)
        }
    }
}

/** A Call whose failures arrive as successful answers made by the policy. */
private class FailSafeCall(
    private val delegate: Call<Any>,
    private val bodyType: Type,
    private val policy: FailSafePolicy
) : Call<Any> {

    override fun execute(): Response<Any> = try {
        guard(delegate.execute())
    } catch (e: IOException) {
        fallback(-1, e.toString(), null)
    } catch (e: RuntimeException) {
        fallback(-1, e.toString(), null)
    }

    override fun enqueue(callback: Callback<Any>) {
        delegate.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                callback.onResponse(this@FailSafeCall, guard(response))
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                callback.onResponse(this@FailSafeCall, fallback(-1, t.toString(), null))
            }
        })
    }

    private fun guard(response: Response<Any>): Response<Any> {
        val body = response.body()
        if (response.isSuccessful && body != null) return response
        val errorBody = runCatching { response.errorBody()?.string() }.getOrNull()
        return fallback(response.code(), response.message(), errorBody)
    }

    private fun fallback(code: Int, message: String, errorBody: String?): Response<Any> =
        Response.success(policy.fallback(bodyType, code, message, errorBody))

    override fun clone(): Call<Any> = FailSafeCall(delegate.clone(), bodyType, policy)
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
