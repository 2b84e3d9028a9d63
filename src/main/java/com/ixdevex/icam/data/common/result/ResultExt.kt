/*
 * Turns a device reply (Response) into a Result: success keeps the reply data, failure keeps the
 * reply's code and message.
 */
package com.ixdevex.icam.data.common.result

import com.ixdevex.icam.core.remote.Response

fun <T> Response<T>.toResult(): Result<T?> =
    if (isSuccessful) Result.Success(data) else toResultFailed()

fun Response<*>.toResultFailed(): Result.Failed = Result.Failed(code, message)
