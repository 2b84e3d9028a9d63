/*
 * Decides whether a camera whose session was lost or failed connects again. The owner of the camera
 * passes every connection state to onConnectionState; a retry calls camera.connect and tells the
 * callback, and giving up tells it once.
 */
package com.brirolin.module.camera.reconnection

import com.tg.app.camera.Camera

abstract class ReconnectionStrategy {

    interface Callback {
        fun onRetry()

        fun onNoMoreRetry()
    }

    @Volatile
    private var enable = true
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
        if (enable) reset()
    }

    fun isEnable(): Boolean = enable

    /** Feeds one connection state of the camera (Camera.CONNECTION_STATE_*). */
    fun onConnectionState(camera: Camera, state: Int) {
        if (!enable) return
        when (state) {
            Camera.CONNECTION_STATE_CONNECTED -> reset()
            Camera.CONNECTION_STATE_DISCONNECTED,
            Camera.CONNECTION_STATE_TIMEOUT,
            Camera.CONNECTION_STATE_CONNECT_FAILED -> {
                if (shouldRetry()) {
                    callback?.onRetry()
                    camera.connect()
                } else {
                    enable = false
                    callback?.onNoMoreRetry()
                }
            }
        }
    }

    /** Whether one more attempt is allowed now. */
    protected abstract fun shouldRetry(): Boolean

    /** Starts counting afresh (after a connection or when turned on again). */
    protected abstract fun reset()
}
