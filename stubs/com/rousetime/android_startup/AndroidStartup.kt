// Stand-in for android-startup's AndroidStartup (io.github.idisfkj:android-startup), which no registry here serves.
package com.rousetime.android_startup

import android.content.Context

/**
 * One startup task: create does the work and returns its result; the two flags say on which thread
 * it runs and whether the main thread waits for it; dependenciesByName names, by class name, the
 * tasks that must finish first (none by default).
 */
abstract class AndroidStartup<T> {

    abstract fun create(context: Context): T?

    abstract fun callCreateOnMainThread(): Boolean

    abstract fun waitOnMainThread(): Boolean

    open fun dependenciesByName(): List<String>? = null
}
