/*
 * The answer of a yard lamp request: code 0 on success, a message, and the data (on failure the
 * data is a stand-in value the caller does not use).
 */
package com.ixdevex.icam.data.device_yardlamp.model

class LampResponse<T>(
    val code: Int,
    val msg: String,
    val data: T,
) {
    val isSuccessful: Boolean
        get() = code == 0

    @JvmName("isSuccessfulCall")
    fun isSuccessful(): Boolean = isSuccessful

    override fun toString(): String = "LampResponse(code=$code, msg=$msg, data=$data)"
}
