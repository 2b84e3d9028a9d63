package com.ixdevex.icam.data.common.result

/**
 * Receives the Result of a request that runs in the background. Java callers see Result<T>
 * without a wildcard.
 */
fun interface ResultCallback<T> {
    fun onResult(result: Result<@JvmSuppressWildcards T>)
}
