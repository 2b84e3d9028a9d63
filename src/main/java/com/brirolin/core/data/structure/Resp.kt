/*
 * Generic result carrier pairing a success flag with an optional code, message and payload; the
 * companion factories build failed or successful instances.
 */
package com.brirolin.core.data.structure

data class Resp<T>(
    val success: Boolean,
    val code: Int? = 0,
    val message: String? = "",
    val data: T? = null
) {
    companion object {
        fun <T> error(code: Int, msg: String): Resp<T> {
            return Resp<T>(false, code, msg)
        }

        fun <T> success(data: T): Resp<T> {
            return Resp<T>(true, data = data)
        }
    }
}
