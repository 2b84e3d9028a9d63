/*
 * Retries for as long as the first failure is less than timeoutMillis ago.
 */
package com.brirolin.module.camera.reconnection

class LimitTimeReconnectionStrategy(private val timeoutMillis: Long) : ReconnectionStrategy() {

    @Volatile
    private var firstFailureAt = 0L

    override fun shouldRetry(): Boolean {
        val now = System.currentTimeMillis()
        if (firstFailureAt == 0L) firstFailureAt = now
        return now - firstFailureAt < timeoutMillis
    }

    override fun reset() {
        firstFailureAt = 0L
    }

    override fun toString(): String = "LimitTimeReconnectionStrategy(timeout=$timeoutMillis)"
}
