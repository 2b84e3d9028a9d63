/*
 * The camera layer's console: each step of a camera session (connect, password, start show,
 * first frames...) is posted here as a named event with the device and the time, and whoever
 * watches sessions (the preview statistics) subscribes.
 */
package com.brirolin.core.camera.base.tookit

import androidx.core.util.Consumer
import com.tg.appcommon.android.TGLog
import java.util.concurrent.CopyOnWriteArrayList

object ConsoleEvents {
    private const val TAG = "ConsoleEvents"

    /** One step: its name ("start-show", "pwd-sent"...), the device uuid, when (ms), and a note. */
    data class Event(
        val name: String,
        val deviceId: String,
        val time: Long = System.currentTimeMillis(),
        val message: String? = null,
    )

    private val consumers = CopyOnWriteArrayList<Consumer<Event>>()

    @JvmStatic
    fun subscribe(consumer: Consumer<Event>) {
        consumers.addIfAbsent(consumer)
    }

    @JvmStatic
    fun unsubscribe(consumer: Consumer<Event>) {
        consumers.remove(consumer)
    }

    @JvmStatic
    @JvmOverloads
    fun post(deviceId: String?, name: String, message: String? = null) {
        post(Event(name, deviceId ?: "", System.currentTimeMillis(), message))
    }

    /** Hands the event to every subscriber; one that throws does not stop the others. */
    @JvmStatic
    fun post(event: Event) {
        consumers.forEach {
            try {
                it.accept(event)
            } catch (e: RuntimeException) {
                TGLog.e(TAG, "[post] ${event.name}: $e")
            }
        }
    }
}
