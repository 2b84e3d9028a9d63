/*
 * Backs an activity property with an int intent extra, which is read once and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntExtras(
    private val key: String,
    private val defaultValue: Int = 0
) : ReadOnlyProperty<Activity, Int> {

    /**
     * Cached value of the intent extra, set on first access
     */
    private var cachedValue: Int? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Int {
        // getInt returns defaultValue when key is absent, and the elvis handles missing extras;
        // for example, with no extras the first read caches the default 0.
        return cachedValue ?: (thisRef.intent.extras?.getInt(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
    }
}
