package com.ixdevex.icam.data.common.result

/**
 * Receives the result of a request that runs in the background; null when nothing could be read.
 */
fun interface ResultCallback<T> {
    fun onResult(result: T?)
}
