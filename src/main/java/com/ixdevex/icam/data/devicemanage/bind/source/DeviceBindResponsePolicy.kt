/*
 * Guards the bind call: a call that fails (no network, HTTP error, unreadable body) answers an
 * unsuccessful DeviceBindResponse with the server's code and message when its error body has
 * them, else the HTTP code and cause.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.core.remote.failsafe.FailSafePolicy
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import org.json.JSONObject

class DeviceBindResponsePolicy : FailSafePolicy {

    override fun accepts(bodyType: Type): Boolean {
        val raw = if (bodyType is ParameterizedType) bodyType.rawType else bodyType
        return raw == DeviceBindResponse::class.java
    }

    override fun fallback(bodyType: Type, code: Int, message: String, errorBody: String?): Any {
        val response = DeviceBindResponse<Any>()
        response.code = code
        response.msg = message
        if (!errorBody.isNullOrEmpty()) {
            runCatching {
                val json = JSONObject(errorBody)
                response.code = json.optInt("code", code)
                response.msg = json.optString("msg", message)
            }
        }
        return response
    }
}
