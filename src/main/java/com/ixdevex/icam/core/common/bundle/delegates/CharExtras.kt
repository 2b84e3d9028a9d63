/*
 * Reads a Char extra from an activity's launch intent through property delegation, caching the
 * first result in the delegate instance.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for accessing a char extra from the intent extras of an activity.
 *
 * @param key the key used to identify the char extra in the intent extras bundle
 * @param defaultValue the default value to return if the char extra is not present in the intent extras bundle
 */
class CharExtras(private val key: String, private val defaultValue: Char = ' ') : ReadOnlyProperty<Activity, Char> {
    /**
     * Stays null until the first getValue. With no extras, the outer elvis returns defaultValue.
     * With extras present, getChar itself returns defaultValue for a missing key. Either way, a
     * default of ' ' is cached.
     */
    private var cachedValue: Char? = null

    /**
     * Returns the char extra from the intent extras of the activity, or the default value if it is not present.
     * @param thisRef the activity instance
     * @param property the property being accessed
     * @return the char extra from the intent extras of the activity, or the default value if it is not present
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): Char =
        cachedValue ?: (thisRef.intent.extras?.getChar(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
}
