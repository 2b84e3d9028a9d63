/*
 * Tells the registered listeners that the cloud refused the session (HTTP 401), so the app can
 * sign the user out. Listeners are called on the thread of the failed call.
 */
package com.tg.ad.core.common.network.auth

import java.util.concurrent.CopyOnWriteArrayList

object UnauthorizedDispatcher {

    fun interface Listener {
        fun onUnauthorized(code: Int, message: String)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun unauthorized(code: Int, message: String) {
        listeners.forEach { it.onUnauthorized(code, message) }
    }
}
