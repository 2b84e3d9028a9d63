/*
 * Runs debug Flipper setup as a startup task after the MMKV initializer, on a background thread,
 * returning its class name as the result.
 */
package com.ixdevex.icam.core.debug

import android.content.Context
import com.ixdevex.icam.core.debug.flipper.Flipper
import com.rousetime.android_startup.AndroidStartup

class DebugInitializer : AndroidStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String? {
        Flipper.init(context)
        return DebugInitializer::class.java.name
    }

    override fun waitOnMainThread(): Boolean {
        // The main thread does not block waiting for this task.
        return false
    }

    override fun dependenciesByName(): List<String> {
        return listOf("com.ixdevex.icam.core.common.initializer.MMKVInitializer")
    }
}
