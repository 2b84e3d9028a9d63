/*
 * Starts push registration once per process and reports the resulting push id to the backend.
 * requireBinding keeps the caller's status listener weakly and reuses an existing id and channel
 * when already initialized. Otherwise, in the main process, it starts push initialization and
 * registers a callback that submits every updated id. notifyInitializationStatus delivers a
 * PushingConfiguration to that listener on the main thread, if it is still reachable.
 */
package com.tg.push.initialization

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.util.Consumer
import com.brirolin.base.toolkit.ProcessUtils
import com.tg.appcommon.android.TGLog
import com.tg.push.AliMessageReceiver
import com.tg.push.BasePusher
import com.tg.push.PushManager
import com.tg.push.XiaoMiPushReceiver
import java.lang.ref.WeakReference

object MessagePush {
    const val TAG = "MessagePush_"
    /**
     * Set only after initPush has run in the main process. When it is true and both an id and a
     * channel exist, requireBinding skips reinitialization.
     */
    private var initialized = false

    /**
     * Held weakly so the stored listener does not keep its owner alive. It may therefore be
     * cleared before any notification arrives.
     */
    private var initializationStatusListener: WeakReference<Consumer<PushingConfiguration>>? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun submitPushId(context: Context, pushId: String) {
        // Submission happens only from the main process, so other processes never send the id.
        if (!ProcessUtils.isMainProcess(context)) {
            TGLog.i(TAG, "[submitPushId] ignore non-main-process")
            return
        }
        TGLog.i(TAG, "[submitPushId] submit to backend service ...")
        PushManager.updatePushID(pushId)
    }

    fun enableAliMessageDirectlyLaunch() {
        AliMessageReceiver.directlyLaunchActivity = true
        XiaoMiPushReceiver.directlyLaunchActivity = true
    }

    fun requireBinding(context: Context, listener: Consumer<PushingConfiguration>) {
        TGLog.i(TAG, "[requireBinding] MESSAGE_PUSH_POM_VERSION_NAME = local")
        this.initializationStatusListener = WeakReference(listener).also {
            it.get()?.let {
                TGLog.i(TAG, "[initialize] callback = $it")
            }
        }

        // If either the id or the channel is empty, control falls through and initialization runs
        // again.
        if (initialized) {
            TGLog.i(TAG, "[initialize] ready")

            val pushId: String = PushManager.managerService()?.deviceId ?: ""
            val pushChannel: String = PushManager.managerService()?.pushChannel ?: ""
            if (!TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(pushChannel)) {
                TGLog.i(TAG, "[initialize] use existing : $pushChannel , $pushId")
                submitPushId(context.applicationContext, pushId)
                return
            }
        }

        if (!ProcessUtils.isMainProcess(context.applicationContext)) {
            TGLog.i(TAG, "[initialize] ignore non-main-process")
            return
        }

        TGLog.i(TAG, "[initialize] start ...")

        // Registered before initPush so that an id produced during initialization is submitted.
        PushManager.setOnPushIdUpdateCallback {
            TGLog.i(TAG, "[initialize] on push id updated")
            submitPushId(context, it)
        }

        PushManager.initPush(context.applicationContext)
        initialized = true
    }

    fun configureHuaweiPushImpl(impl: BasePusher) {
        PushManager.setHuaweiPushImpl(impl)
    }

    fun notifyInitializationStatus(configuration: PushingConfiguration) {
        // Posted to the main looper so the listener always runs on the main thread, whatever
        // thread reports the status.
        mainHandler.post {
            initializationStatusListener?.get()?.let {
                TGLog.i(TAG, "[notifyInitializationStatus] $configuration")
                it.accept(configuration)
            } ?: {
                TGLog.i(TAG, "[notifyInitializationStatus] callback empty")
            }.invoke()
        }
    }
}
