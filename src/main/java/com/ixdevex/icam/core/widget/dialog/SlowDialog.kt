/*
 * A dialog that waits before appearing and, once visible, stays up for a minimum time, so short
 * tasks never flash it on screen. Every show and dismiss call is posted to a main-looper Handler.
 * performShow and performDismiss then cancel each other's pending runnable and track shownAt,
 * which decides how long a dismiss must wait. showScheduled and dismissScheduled stop either
 * runnable from being queued twice.
 */
package com.ixdevex.icam.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.StyleRes
import androidx.annotation.UiThread

open class SlowDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    companion object {

        /**
         * 默认显示延迟。
         *
         * 只有在此延迟内完成要显示的内容加载，才会看到弹窗。
         */
        private const val DEFAULT_SHOW_DELAY = 500L

        /**
         * 默认消失延迟。
         *
         * 只有已经显示超过此延迟后，才可以消失。
         */
        private const val DEFAULT_DISMISS_DELAY = 500L

    }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private var showDelay = DEFAULT_SHOW_DELAY

    private var dismissDelay = DEFAULT_DISMISS_DELAY

    /**
     * -1 means the dialog has not appeared since the last show request, and performDismiss treats
     * that as dismiss at once.
     */
    private var shownAt = -1L

    private var showScheduled = false

    private var dismissScheduled = false

    private var dismissing = false

    // 延后执行dismiss
    private val dismissRunnable = Runnable {
        dismissScheduled = false
        shownAt = -1
        super.dismiss()
    }

    private val showRunnable = Runnable {
        showScheduled = false
        // If a dismiss was requested during the delay, dismissing is set and the dialog stays
        // hidden.
        if (!dismissing) {
            shownAt = System.currentTimeMillis()
            super.show()
        }
    }

    private fun removeCallback(runnable: Runnable) = handler.removeCallbacks(runnable)

    private fun postRunnable(runnable: Runnable) = handler.post(runnable)

    private fun postDelayedRunnable(runnable: Runnable, delay: Long) =
        handler.postDelayed(runnable, delay)

    private fun removePending() {
        removeCallback(dismissRunnable)
        removeCallback(showRunnable)
    }

    @UiThread
    private fun performDismiss() {
        dismissing = true
        removeCallback(showRunnable)
        showScheduled = false
        val time = System.currentTimeMillis()
        // Shown at 1000 ms with a dismiss at 1200 ms and a 500 ms delay, it waits the remaining
        // 300 ms. If the dialog never appeared, or 500 ms have already passed, it closes now.
        if (time - shownAt < dismissDelay && shownAt != -1L) {
            if (!dismissScheduled) {
                postDelayedRunnable(
                    dismissRunnable,
                    dismissDelay - (time - shownAt)
                )
                dismissScheduled = true
            }
        } else {
            super.dismiss()
        }
    }

    @UiThread
    private fun performShow() {
        shownAt = -1
        dismissing = false
        removeCallback(dismissRunnable)
        dismissScheduled = false
        if (!showScheduled) {
            postDelayedRunnable(showRunnable, showDelay)
            showScheduled = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pending show and dismiss runnables are dropped whenever the window attaches or detaches.
        removePending()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removePending()
    }

    override fun dismiss() {
        dismissDelay = DEFAULT_DISMISS_DELAY
        // Each plain call resets the delay to the default, so a custom value from dismiss(delay)
        // lasts only for that request.
        postRunnable(Runnable { performDismiss() })
    }

    override fun show() {
        showDelay = DEFAULT_SHOW_DELAY
        postRunnable(Runnable { performShow() })
    }

    fun dismiss(delay: Long) {
        dismissDelay = delay
        postRunnable(Runnable { performDismiss() })
    }

    fun show(delay: Long) {
        showDelay = delay
        postRunnable(Runnable { performShow() })
    }

}
