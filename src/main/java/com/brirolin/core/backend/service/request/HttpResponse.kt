/*
 * Wraps a Gson-mapped API reply: an ok flag, a code, a message, a status and an untyped data
 * element. Success requires both the ok flag and code 200. The data stays a raw JsonElement until
 * a caller asks for an array or object view of it, or parses it into a type; parse failures yield
 * null instead of throwing.
 */
package com.brirolin.core.backend.service.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.welveto.custom.config.ApiUrl
import java.lang.reflect.Type

@TGNotProguard
data class HttpResponse(
    @SerializedName("ok") var ok: Int? = 1,
    @SerializedName("code") val code: Int? = 0,
    @SerializedName("msg") val message: String? = null,
    @SerializedName("data") val data: JsonElement? = null,
    @SerializedName("status") val status: String? = null
) {
    /**
     * The anonymous TypeToken subclass keeps generic arguments such as List<Foo> that erasure
     * would drop, so the result can be passed to parse(type).
     */
    inline fun <reified T> genericType(): Type {
        return object : TypeToken<T>() {}.type
    }

    /**
     * A null ok or code fails this check, as does any code other than exactly 200.
     */
    val isSuccess: Boolean
        get() = ok == ApiUrl.RESP_RESULT_OK && code == 200

    /**
     * Returns null both when data is absent and when it holds some other JSON kind.
     */
    fun asJsonArray(): JsonArray? {
        return data?.let {
            if (it.isJsonArray) {
                return data.asJsonArray
            }
            return null
        }
    }

    fun asJsonObject(): JsonObject? {
        return data?.let {
            if (it.isJsonObject) {
                return data.asJsonObject
            }
            return null
        }
    }

    /**
     * Any exception thrown while deserializing is caught by runCatching and turned into null.
     */
    fun <T> parse(type: Type): T? {
        return runCatching {
            gson.fromJson<T>(data?.toString(), type)
        }.getOrNull()
    }

    fun <T> parse(clazz: Class<T>): T? {
        return runCatching {
            gson.fromJson(data?.toString(), clazz)
        }.getOrNull()
    }
}
