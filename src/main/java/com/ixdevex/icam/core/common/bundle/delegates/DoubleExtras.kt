/*
 * Backs an activity property with a double intent extra, which is read once and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class DoubleExtras(
    private val key: String,
    private val defaultValue: Double = 0.0
) : ReadOnlyProperty<Activity, Double> {

    private var cachedValue: Double? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Double {
        // The trailing elvis covers an intent with no extras, and getDouble returns defaultValue
        // for a missing key; whichever value comes first is kept.
        return cachedValue ?: (thisRef.intent.extras?.getDouble(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
    }
}
