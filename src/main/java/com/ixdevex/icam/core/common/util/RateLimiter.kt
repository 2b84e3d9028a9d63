/*
 * Runs a block per tag at most once per interval; a tag's first call always runs.
 */
package com.ixdevex.icam.core.common.util

class RateLimiter {
    private val lastCallTimes = mutableMapOf<String, Long>()

    fun limit(tag: String, intervalMillis: Int, execute: () -> Unit) {
        val lastCall = lastCallTimes[tag]

        if (lastCall != null) {
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - lastCall

            // Dropped calls leave the timestamp alone: with 500 ms, calls at 0, 300 and 600 run at
            // 0 and 600.
            if (elapsedTime >= intervalMillis) {
                execute()
                lastCallTimes[tag] = currentTime
            }
        } else {
            execute()
            lastCallTimes[tag] = System.currentTimeMillis()
        }
    }
}
