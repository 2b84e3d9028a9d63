/*
 * Backs an activity property with a float intent extra, which is read once and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class FloatExtras(
    private val key: String,
    private val defaultValue: Float = 0f
) : ReadOnlyProperty<Activity, Float> {

    /**
     * Cached value of the intent extra, set on first access
     */
    private var cachedValue: Float? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Float {
        // getFloat returns defaultValue for a missing key, and the elvis covers an intent with no
        // extras, so both paths yield defaultValue.
        return cachedValue ?: (thisRef.intent.extras?.getFloat(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
    }
}
