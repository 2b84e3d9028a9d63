/*
 * Backs an activity property with a double array intent extra, which is read once and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class DoubleArrayExtras(
    private val key: String,
    private val def: DoubleArray = DoubleArray(0)
) : ReadOnlyProperty<Activity, DoubleArray> {

    private var cachedValue: DoubleArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): DoubleArray {
        // With no extras or no array under key, def is used; the first result is cached, so later
        // changes to the intent are never seen.
        return cachedValue ?: (thisRef.intent.extras?.getDoubleArray(key) ?: def)
            .also { cachedValue = it }
    }
}
