/*
 * Backs an activity property with a float array intent extra, which is read once and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class FloatArrayExtras(
    private val key: String,
    private val def: FloatArray = FloatArray(0)
) : ReadOnlyProperty<Activity, FloatArray> {

    private var cachedValue: FloatArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): FloatArray {
        // Null extras or a missing key give def; because the result is cached, a later setIntent
        // call does not change it.
        return cachedValue ?: (thisRef.intent.extras?.getFloatArray(key) ?: def)
            .also { cachedValue = it }
    }
}
