/*
 * Guards the backend calls that answer a Resp: a failed call becomes an unsuccessful Resp with the
 * server's code and message when its error body carries them, otherwise the HTTP code and cause.
 */
package com.ixdevex.icam.core.remote.failsafe

import com.brirolin.core.data.structure.Resp
import com.tg.appcommon.android.TGLog
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ResponsePolicy : FailSafePolicy {

    override fun accepts(bodyType: Type): Boolean {
        val raw = if (bodyType is ParameterizedType) bodyType.rawType else bodyType
        return raw == Resp::class.java
    }

    override fun fallback(bodyType: Type, code: Int, message: String, errorBody: String?): Any {
        TGLog.i(TAG, "[fallback] $code $message")
        if (!errorBody.isNullOrEmpty()) {
            try {
                val json = JSONObject(errorBody)
                if (json.has("code")) {
                    return Resp.error<Any>(json.optInt("code", code), json.optString("message", message))
                }
            } catch (e: Exception) {
                // Not JSON: the HTTP code and cause stand.
            }
        }
        return Resp.error<Any>(code, message)
    }

    companion object {
        private const val TAG = "ResponsePolicy"
    }
}
