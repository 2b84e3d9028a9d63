/*
 * A hidden way into the debugging pages: tapping the attached view TAPS times in quick
 * succession switches HTTP capturing on and opens the captured-HTTP list.
 */
package com.brirolin.core.trouble.shooting.entry

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity
import com.tg.appcommon.android.TGLog

class DebuggingAssistant private constructor(private val activity: Activity) {

    private var taps = 0
    private var firstTapAt = 0L

    /** Counts a tap; true once TAPS taps fell within WINDOW_MS. */
    fun onTap(now: Long): Boolean {
        if (taps == 0 || now - firstTapAt > WINDOW_MS) {
            taps = 0
            firstTapAt = now
        }
        taps++
        if (taps >= TAPS) {
            taps = 0
            return true
        }
        return false
    }

    private fun open() {
        TGLog.i(TAG, "[open] captured-HTTP list")
        HttpLoggingInterceptor.updateSwitch(activity, true)
        activity.startActivity(Intent(activity, DebuggingHttpListActivity::class.java))
    }

    companion object {
        private const val TAG = "DebuggingAssistant"
        const val TAPS = 5
        const val WINDOW_MS = 2000L

        /**
         * Attaches the tap counter to [view]. With [captureNow] HTTP capturing starts at once, so
         * the calls made before the list is opened are in it too.
         */
        @JvmStatic
        fun attach(activity: Activity, view: View?, captureNow: Boolean) {
            if (view == null) return
            if (captureNow) HttpLoggingInterceptor.updateSwitch(activity, true)
            val assistant = DebuggingAssistant(activity)
            view.setOnClickListener {
                if (assistant.onTap(SystemClock.elapsedRealtime())) assistant.open()
            }
        }
    }
}
