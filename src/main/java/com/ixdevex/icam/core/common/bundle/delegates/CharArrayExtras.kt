/*
 * Provides a CharArray from an activity's intent extras as a delegated property, reading once and
 * then returning the cached reference.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for accessing char arrays from the intent extras of an activity.
 *
 * @param key The key for the char array in the intent extras
 * @param def The default value to be returned if the char array is not found
 */
class CharArrayExtras(private val key: String, private val def: CharArray = charArrayOf()) :
    ReadOnlyProperty<Activity, CharArray> {

    private var cachedValue: CharArray? = null

    /**
     * @return The char array value for the given key in the intent extras of the activity
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): CharArray {
        // getCharArray takes no default, so the elvis on def covers missing extras and a missing
        // or non-array key alike. def itself is then cached.
        return cachedValue ?: (thisRef.intent.extras?.getCharArray(key) ?: def).also { cachedValue = it }
    }
}
