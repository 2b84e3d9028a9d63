/*
 * The result of one request to a device: a code (0 on success), a message and the data.
 */
package com.ixdevex.icam.core.remote

class Response<T>(
    val code: Int,
    val message: String,
    val data: T?,
) {
    val isSuccessful: Boolean
        get() = code == SUCCESS

    /** The message under the name the data sources read. */
    val msg: String
        get() = message

    @JvmName("isSuccessfulCall")
    fun isSuccessful(): Boolean = isSuccessful

    override fun toString(): String = "Response(code=$code, message=$message, data=$data)"

    companion object {
        const val SUCCESS = 0

        @JvmStatic
        fun <T> success(message: String, data: T?): Response<T> = Response(SUCCESS, message, data)

        /** A failure; a code of 0 (no code given) becomes -1 so it never reads as success. */
        @JvmStatic
        @JvmOverloads
        fun <T> error(code: Int = -1, message: String, data: T?): Response<T> =
            Response(if (code == SUCCESS) -1 else code, message, data)
    }
}
