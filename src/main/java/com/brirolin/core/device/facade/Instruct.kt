/*
 * The instruction channel of a DeviceFacade. create(code).data(..).timeout(..).send(callback) sends
 * one IO-control message and answers with the device's reply: the message numbered code + 1 (its
 * data), or the generic set result for code (success when the result is 0). No reply within the
 * timeout answers an error.
 */
package com.brirolin.core.device.facade

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Resp
import com.tg.app.camera.AVIOCTRLDEFs
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Only DeviceFacade can create this class, which gives one channel per facade; the facade's
 * listener feeds every received message into onReceive.
 */
class Instruct internal constructor(private val facade: DeviceFacade) {

    private val receiveObservers = CopyOnWriteArrayList<Consumer<Instruction>>()
    /**
     * Requests that have been sent and are not yet finished; finish removes each one, so the list
     * holds only requests that are still waiting.
     */
    private val pending = CopyOnWriteArrayList<Request>()

    fun create(code: Int): Request = Request(code)

    fun observeOnReceive(consumer: Consumer<Instruction>) {
        if (!receiveObservers.contains(consumer)) receiveObservers.add(consumer)
    }

    fun unObserveOnReceive(consumer: Consumer<Instruction>) {
        receiveObservers.remove(consumer)
    }

    /**
     * Pending requests see each message before the observers do, so a reply completes its request
     * and still reaches every receive observer.
     */
    internal fun onReceive(instruction: Instruction) {
        pending.forEach { it.offer(instruction) }
        receiveObservers.forEach { it.accept(instruction) }
    }

    /**
     * One use only: the first outcome (reply, refusal, timeout or failed send) is delivered, and
     * every later one is dropped by done.
     */
    inner class Request internal constructor(val code: Int) {
        private var data: ByteArray? = null
        private var timeoutMillis: Long = DEFAULT_TIMEOUT
        private var callback: Consumer<Resp<ByteArray>>? = null
        private val done = AtomicBoolean(false)
        private var timer: ScheduledFuture<*>? = null

        fun data(data: ByteArray?): Request = apply { this.data = data }

        fun timeout(millis: Long): Request = apply { this.timeoutMillis = millis }

        fun send(callback: Consumer<Resp<ByteArray>>) {
            this.callback = callback
            pending.add(this)
            // The request joins pending and the timer starts before the message goes out, so even
            // an immediate reply finds it waiting; if the send fails, finish cancels the timer.
            timer = TIMER.schedule({ finish(Resp.error(0, "request timeout")) }, timeoutMillis, TimeUnit.MILLISECONDS)
            if (!facade.send(code, data ?: ByteArray(0))) {
                finish(Resp.error(-1, "device not connected"))
            }
        }

        internal fun offer(instruction: Instruction) {
            val payload = instruction.data ?: ByteArray(0)
            // For example, a request with code 800 is answered by a message with id 801.
            if (instruction.id == code + 1) {
                finish(Resp.success(payload))
            } else if (instruction.id == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT && payload.size >= 8) {
                val buf = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)
                if (buf.getInt(0) == code) {
                    val result = buf.getInt(4)
                    finish(if (result == 0) Resp.success(payload) else Resp(false, result, "device refused", payload))
                }
            }
        }

        private fun finish(resp: Resp<ByteArray>) {
            // Timer thread and receiving thread can race here; compareAndSet lets only the first
            // caller continue.
            if (!done.compareAndSet(false, true)) return
            timer?.cancel(false)
            pending.remove(this)
            callback?.accept(resp)
        }
    }

    companion object {
        const val DEFAULT_TIMEOUT = 10_000L

        /**
         * One daemon thread serves the timeouts of all channels, and timeout callbacks run on it.
         */
        private val TIMER = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "instruct-timeout").apply { isDaemon = true }
        }
    }
}
