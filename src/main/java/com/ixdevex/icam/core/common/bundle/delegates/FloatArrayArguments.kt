/*
 * Backs a fragment property with a float array from its arguments bundle, which is read once and
 * then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class FloatArrayArguments(
    private val key: String,
    private val def: FloatArray = FloatArray(0)
) : ReadOnlyProperty<Fragment, FloatArray> {

    private var cachedValue: FloatArray? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): FloatArray {
        // With no arguments or no array under key, def is returned and cached just like a real
        // value.
        return cachedValue ?: (thisRef.arguments?.getFloatArray(key) ?: def)
            .also { cachedValue = it }
    }
}
