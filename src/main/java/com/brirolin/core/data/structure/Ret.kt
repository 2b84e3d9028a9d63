package com.brirolin.core.data.structure

/**
 * Outcome of an operation that returns no data: a success flag, and on failure a code and a message.
 */
data class Ret(
    val success: Boolean,
    val code: Int = 0,
    val message: String? = ""
) {
    companion object {
        @JvmStatic
        fun error(code: Int, message: String?): Ret {
            return Ret(false, code, message)
        }

        @JvmStatic
        fun success(): Ret {
            return Ret(true)
        }
    }
}
