/*
 * Reads an Array<CharSequence> from the activity's intent extras once, on first property access,
 * and serves the cached array on every later access.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for accessing an array of char sequences from the intent extras of an activity.
 *
 * @param key the key identifying the array of char sequences in the intent extras
 * @param def the default value to be returned if the array of char sequences is not found in the intent extras
 */
class CharSequenceArrayExtras(
    private val key: String,
    private val def: Array<CharSequence> = emptyArray(),
) : ReadOnlyProperty<Activity, Array<CharSequence>> {

    /**
     * Holds either the array found under key or def. It is only written while null, and the value
     * written is non-null, so the intent is read at most once per delegate instance.
     */
    private var cachedValue: Array<CharSequence>? = null

    /**
     * @return the array of char sequences identified by the given key in the intent extras of the activity,
     * or the default value if the array of char sequences is not found.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): Array<CharSequence> =
        cachedValue ?: (thisRef.intent.extras?.getCharSequenceArray(key) ?: def)
            .also { cachedValue = it }
}
