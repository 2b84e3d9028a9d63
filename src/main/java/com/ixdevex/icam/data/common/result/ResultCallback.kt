package com.ixdevex.icam.data.common.result

/**
 * Receives the Result of a request that runs in the background.
 */
fun interface ResultCallback<T> {
    fun onResult(result: Result<T>)
}
