/*
 * The basic device instructions over a DeviceFacade: reading and setting the device switch (a
 * device switched off keeps its camera asleep). Answers come on the main thread.
 */
package com.brirolin.core.universal.instructions

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.DeviceFacade
import com.tg.app.camera.CameraCommands
import com.tg.appcommon.android.TGLog
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class BasicInstruction(protected val facade: DeviceFacade?) {

    /** Whether the device is switched on: the status the set command last left (1 on, 0 off). */
    fun queryDeviceSwitch(callback: Consumer<Resp<Boolean>>) {
        val facade = facade ?: return post { callback.accept(Resp.error(-1, "no device")) }
        facade.instruct.create(TCI_CMD_GET_DEVICE_STATUS_REQ)
            .data(ints(0))
            .send { resp ->
                val answer = if (resp.success) {
                    val data = resp.data
                    if (data != null && data.size >= 4) {
                        Resp.success(readInt(data, 0) != 0)
                    } else {
                        Resp.error(-2, "short reply")
                    }
                } else {
                    Resp.error(resp.code ?: -1, resp.message ?: "")
                }
                TGLog.i(TAG, "[queryDeviceSwitch] ${facade.uuid} $answer")
                post { callback.accept(answer) }
            }
    }

    /** Switches the device on or off. */
    fun setDeviceSwitch(open: Boolean, callback: Consumer<Ret>) {
        sendSet(CameraCommands.TCI_CMD_SET_DEVICE_STATUS_REQ, ints(if (open) 1 else 0), "setDeviceSwitch", callback)
    }

    /** Sends a set command and answers its result. */
    protected fun sendSet(code: Int, data: ByteArray, name: String, callback: Consumer<Ret>) {
        val facade = facade ?: return post { callback.accept(Ret.error(-1, "no device")) }
        facade.instruct.create(code)
            .data(data)
            .send { resp ->
                val ret = if (resp.success) Ret.success() else Ret.error(resp.code ?: -1, resp.message)
                TGLog.i(TAG, "[$name] ${facade.uuid} $ret")
                post { callback.accept(ret) }
            }
    }

    protected fun post(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else MAIN.post(block)
    }

    companion object {
        private const val TAG = "BasicInstruction"

        /** Reads back the status of TCI_CMD_SET_DEVICE_STATUS_REQ (get = set + 2). */
        const val TCI_CMD_GET_DEVICE_STATUS_REQ = CameraCommands.TCI_CMD_SET_DEVICE_STATUS_REQ + 2

        private val MAIN = Handler(Looper.getMainLooper())

        @JvmStatic
        fun ints(vararg values: Int): ByteArray {
            val buf = ByteBuffer.allocate(maxOf(8, values.size * 4)).order(ByteOrder.LITTLE_ENDIAN)
            values.forEach { buf.putInt(it) }
            return buf.array()
        }

        @JvmStatic
        fun readInt(data: ByteArray, offset: Int): Int =
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(offset)
    }
}
