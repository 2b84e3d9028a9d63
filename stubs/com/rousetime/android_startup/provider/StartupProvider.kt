// Stand-in for android-startup's StartupProvider (io.github.idisfkj:android-startup), which no registry here serves.
package com.rousetime.android_startup.provider

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import com.rousetime.android_startup.AndroidStartup

/**
 * Runs, when the process starts, each AndroidStartup named by a meta-data entry of this provider
 * whose value is "android.startup", every task after the tasks it depends on. Tasks run in order on
 * the main thread (the flags only allow the library to run some of them elsewhere).
 */
class StartupProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val context = context ?: return false
        val info = context.packageManager.getProviderInfo(
            ComponentName(context, StartupProvider::class.java), PackageManager.GET_META_DATA)
        val names = info.metaData?.keySet()?.filter { info.metaData.getString(it) == "android.startup" } ?: emptyList()
        val done = HashSet<String>()
        fun run(name: String, path: Set<String>) {
            if (name in done) return
            check(name !in path) { "startup cycle at $name" }
            val task = Class.forName(name).getDeclaredConstructor().newInstance() as AndroidStartup<*>
            task.dependenciesByName()?.forEach { run(it, path + name) }
            task.create(context)
            done.add(name)
        }
        names.forEach { run(it, emptySet()) }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
