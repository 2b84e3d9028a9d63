/*
 * One device as a connection and a channel for instructions. It uses the device's one Camera kept in
 * CameraHub (made and kept there if none is yet), so every screen finds the same session; disconnect
 * only lets go of it and leaves it open. In LAN mode it opens its own Cs2Camera on the device's access
 * point. Connection states go to the connect-status observers, every received IO-control message to
 * instruct's receive observers.
 */
package com.brirolin.core.device.facade

import androidx.core.util.Consumer
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.camera.Camera
import com.tg.app.camera.Cs2Camera
import com.tg.data.media.OnICameraListener
import java.util.concurrent.CopyOnWriteArrayList

class DeviceFacade(val uuid: String) {

    var mode: ConnectionMode = ConnectionMode.INTERNET

    val instruct: Instruct = Instruct(this)

    private val statusObservers = CopyOnWriteArrayList<Consumer<ConnectStatus>>()

    @Volatile
    private var camera: Camera? = null

    private val listener = object : OnICameraListener {
        override fun receiveUpdateConnectStates(state: Int) {
            val status = ConnectStatus(statusOf(state), state)
            statusObservers.forEach { it.accept(status) }
        }

        override fun receiveIOCtrlData(type: Int, data: ByteArray?) {
            instruct.onReceive(Instruction(type, data))
        }
    }

    fun observeConnectStatus(consumer: Consumer<ConnectStatus>) {
        if (!statusObservers.contains(consumer)) statusObservers.add(consumer)
    }

    fun unObserveConnectStatus(consumer: Consumer<ConnectStatus>) {
        statusObservers.remove(consumer)
    }

    /** Opens the session; an open one is reported again as SUCCESS. */
    fun connect() {
        val current = synchronized(this) {
            camera ?: createCamera().also { camera = it }
        }
        if (current.isConnected) {
            listener.receiveUpdateConnectStates(Camera.CONNECTION_STATE_CONNECTED)
        } else {
            current.connect()
        }
    }

    fun disconnect() {
        val current = synchronized(this) { camera.also { camera = null } } ?: return
        current.unregisterICameraListener(listener)
        if (mode == ConnectionMode.LAN) current.disconnect()
    }

    fun connected(): Boolean = camera?.isConnected == true

    /** Sends one IO-control message; false when not connected. */
    fun send(type: Int, data: ByteArray?): Boolean = camera?.sendIOCtrl(type, data) == true

    /** The camera of this facade's session, once connect was called. */
    fun camera(): Camera? = camera

    private fun createCamera(): Camera {
        val camera = if (mode == ConnectionMode.LAN) {
            Cs2Camera(uuid)
        } else {
            CameraHub.getInstance().getCamera(uuid) ?: Camera(uuid, "").also { CameraHub.getInstance().addCamera(it) }
                .let { CameraHub.getInstance().getCamera(uuid) ?: it }
        }
        camera.registerICameraListener(listener)
        return camera
    }

    private fun statusOf(state: Int): Status = when (state) {
        Camera.CONNECTION_STATE_NONE -> Status.NONE
        Camera.CONNECTION_STATE_CONNECTING -> Status.CONNECTING
        Camera.CONNECTION_STATE_CONNECTED -> Status.SUCCESS
        Camera.CONNECTION_STATE_DISCONNECTED -> Status.DISCONNECTED
        Camera.CONNECTION_STATE_WRONG_PASSWORD -> Status.WRONG_PASSWORD
        Camera.CONNECTION_STATE_REMOTE_CLOSE -> Status.DISCONNECTED_BY_DEVICE
        else -> Status.FAILED
    }
}
