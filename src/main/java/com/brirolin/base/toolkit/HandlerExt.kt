package com.brirolin.base.toolkit

import android.os.Handler
import android.os.Looper

/** A new handler on the main thread. */
fun mainHandler(): Handler = Handler(Looper.getMainLooper())

/** Drops every callback and message still waiting on this handler. */
fun Handler.clear() {
    removeCallbacksAndMessages(null)
}

private val uiHandler by lazy { mainHandler() }

/** Runs the action on the main thread: at once when already there, else as soon as it can. */
fun ui(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else uiHandler.post(action)
}

/** Runs the action on the main thread after delayMs. */
fun ui(action: () -> Unit, delayMs: Long) {
    uiHandler.postDelayed(action, delayMs)
}
