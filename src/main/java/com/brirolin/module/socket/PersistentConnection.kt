/*
 * Starts and stops the socket service for a user on the main thread, and picks the websocket
 * address. launch first posts a teardown of any open connection, then starts the service three
 * seconds later. This way the old connection closes before the new one opens. destroy posts only
 * the teardown. url prefers the personalized address, then a stored preference, then the platform
 * default.
 */
package com.brirolin.module.socket

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.brirolin.base.toolkit.GlobalApplicationContext
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.tg.appcommon.android.TGLog
import kotlin.jvm.JvmStatic

object PersistentConnection {

    /**
     * When non-empty, url returns this exactly as set, with no scheme rewriting.
     */
    @JvmStatic
    var personalizedServerUrl = ""

    @JvmStatic
    fun launch(userId: Int) {
        TGLog.i("_Persistent__Wrapper_", "[launch] userId = $userId")

        mainHandler.apply {
            post(::disconnectBeforeLaunch)

            postDelayed({
                launchSocketService(userId)
            }, 3 * 1000)
        }
    }

    @JvmStatic
    fun destroy() {
        TGLog.i("_Persistent__Wrapper_", "[destroy] ")
        mainHandler.post(::disconnectOnDestroy)
    }

    @JvmStatic
    fun url(): String {

        if (!TextUtils.isEmpty(personalizedServerUrl)) {
            TGLog.i("_Persistent__Wrapper_", "[url] use personalized-url = $personalizedServerUrl")
            return personalizedServerUrl
        }

        val url = CoreApiUrl.TG_WS
        val set = PreferenceUtil.getString(GlobalApplicationContext.application(), "pre_websocket_url")
        val target = if (TextUtils.isEmpty(set)) url else set
        val replaceHttps = target.replace("https://", "wss://")

        return replaceHttps.replace("http://", "ws://").also {
            TGLog.i("_Persistent__Wrapper_", "[url] use platform-url = $it")
        }
    }

    private fun disconnectOnDestroy() {
        SocketIoManager.destroyConnection(GlobalApplicationContext.application())
    }

    private fun disconnectBeforeLaunch() {
        SocketIoManager.destroyConnection(GlobalApplicationContext.application())
    }

    private fun launchSocketService(userId: Int) {
        SocketIoManager.launchService(GlobalApplicationContext.application(), userId, 0, "", "")
    }

    private val mainHandler = Handler(Looper.getMainLooper())
}
