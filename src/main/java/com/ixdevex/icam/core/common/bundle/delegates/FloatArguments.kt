/*
 * Backs a fragment property with a float from its arguments bundle, which is read once and then
 * cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class FloatArguments(
    private val key: String,
    private val defaultValue: Float = 0f
) : ReadOnlyProperty<Fragment, Float> {

    /**
     * Cached value of the argument, set on first access
     */
    private var cachedValue: Float? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Float {
        // Null arguments fall through to defaultValue, and a missing key makes getFloat return
        // defaultValue; arguments changed after the first read are never picked up.
        return cachedValue ?: (thisRef.arguments?.getFloat(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
    }

}
