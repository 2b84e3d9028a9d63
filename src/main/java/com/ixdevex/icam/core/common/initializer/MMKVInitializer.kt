/*
 * Opens MMKV for the process as the first startup task, on the main thread, so every MMKV reader
 * (configs, delegates) finds it ready; returns the MMKV root directory.
 */
package com.ixdevex.icam.core.common.initializer

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.tencent.mmkv.MMKV

class MMKVInitializer : AndroidStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String? {
        return MMKV.initialize(context)
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}
