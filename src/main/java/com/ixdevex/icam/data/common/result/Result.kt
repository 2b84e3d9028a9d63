/*
 * Outcome of handling a received command: Success wraps the data, and Failed carries a code with
 * an optional message.
 */
package com.ixdevex.icam.data.common.result

import com.squareup.moshi.JsonClass

/**
 * 명령수신 처리결과
 */
@JsonClass(generateAdapter = true)
sealed interface Result<out T> {

    /**
     * 성공
     */
    data class Success<T>(
        val data: T
    ) : Result<T>

    /**
     * 실패
     */
    data class Failed(
        val code: Int,
        val msg: String = ""
    ) : Result<Nothing>

    companion object {
        /**
         * Shared results with no payload; FAILED uses code 0.
         */
        val SUCCESS = Success(Object())
        val FAILED = Failed(0)
    }
}
