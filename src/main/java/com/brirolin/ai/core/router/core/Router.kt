/*
 * Opens screens by url ("router://brirolin-ai/..."). The destination table maps each url to an
 * activity class name; a class found there that carries @Destination must name the same url.
 * Router.from(context).to(url).param(..).activityFlag(..).result { }.launch() starts it, for a
 * result when a callback is given and the context is a ComponentActivity. An unknown url is logged
 * and nothing starts.
 */
package com.brirolin.ai.core.router.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.brirolin.ai.core.router.annotations.Destination
import com.tg.appcommon.android.TGLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Router private constructor(private val context: Context) {

    private var url: String? = null
    private val extras = Bundle()
    private var flags = 0
    private var callback: ((ActivityResult) -> Unit)? = null

    fun to(url: String): Router = apply { this.url = url }

    fun param(params: Bundle?): Router = apply { params?.let { extras.putAll(it) } }

    fun param(key: String, value: String?): Router = apply { extras.putString(key, value) }

    fun param(key: String, value: Int): Router = apply { extras.putInt(key, value) }

    fun param(key: String, value: Long): Router = apply { extras.putLong(key, value) }

    fun param(key: String, value: Boolean): Router = apply { extras.putBoolean(key, value) }

    fun activityFlag(flags: Int): Router = apply { this.flags = this.flags or flags }

    fun result(callback: (ActivityResult) -> Unit): Router = apply { this.callback = callback }

    /** Starts the destination; false when the url has no screen. */
    fun launch(): Boolean {
        val target = url?.let { resolve(it) }
        if (target == null) {
            TGLog.e(TAG, "[launch] no destination for $url")
            return false
        }
        val intent = Intent(context, target).putExtras(extras)
        if (flags != 0) intent.addFlags(flags)
        val cb = callback
        if (cb != null && context is ComponentActivity) {
            val key = "router_result_" + NEXT_KEY.incrementAndGet()
            var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
            launcher = context.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) {
                launcher?.unregister()
                cb(it)
            }
            launcher.launch(intent)
        } else {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        return true
    }

    companion object {
        private const val TAG = "Router"
        private val NEXT_KEY = AtomicInteger()

        /** url -> activity class name of every screen the router can open. */
        private val destinations = ConcurrentHashMap(
            mapOf(
                "router://brirolin-ai/binding/result/bound-by-other" to
                    "com.brirolin.feature.device.binding.result.DeviceBindingBoundByOthersActivity",
                "router://brirolin-ai/binding/result/fail" to
                    "com.brirolin.feature.device.binding.result.DeviceBindingFailedActivity",
                "router://brirolin-ai/device/home" to "com.tg.app.activity.device.DeviceListActivity",
            )
        )

        @JvmStatic
        fun from(context: Context): Router = Router(context)

        /** Adds (or replaces) the screen of a url. */
        @JvmStatic
        fun register(url: String, activityClassName: String) {
            destinations[url] = activityClassName
        }

        @JvmStatic
        fun resolve(url: String): Class<*>? {
            val name = destinations[url.substringBefore('?')] ?: return null
            val cls = try {
                Class.forName(name)
            } catch (e: ClassNotFoundException) {
                return null
            }
            val declared = cls.getAnnotation(Destination::class.java)
            return if (declared == null || declared.url == url.substringBefore('?')) cls else null
        }
    }
}
