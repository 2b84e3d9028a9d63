/*
 * Provides a CharSequence extra from an activity's launch intent as a delegated property, reading
 * it once and caching the outcome.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for accessing a CharSequence extra from the intent extras of an activity.
 *
 * @param key the key used to identify the CharSequence extra in the intent extras bundle
 * @param def the default value to be returned if the CharSequence extra is not found
 */
class CharSequenceExtras(private val key: String, private val def: CharSequence = "") :
    ReadOnlyProperty<Activity, CharSequence> {

    /**
     * Null until the first read. The default argument to getCharSequence and the outer elvis both
     * resolve to def, so an empty string is cached when nothing was passed.
     */
    private var cachedValue: CharSequence? = null

    /**
     * @return the CharSequence extra with the given key from the intent extras of the activity,
     * or the default value if the CharSequence extra is not found.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): CharSequence =
        cachedValue ?: (thisRef.intent.extras?.getCharSequence(key, def) ?: def)
            .also { cachedValue = it }
}
