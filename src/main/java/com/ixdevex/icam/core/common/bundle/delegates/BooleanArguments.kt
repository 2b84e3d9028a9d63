/*
 * Property delegate that reads a Boolean from a Fragment's arguments on first access and returns
 * that cached result from then on.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanArguments(
    private val key: String,
    private val defaultValue: Boolean = false,
) : ReadOnlyProperty<Fragment, Boolean> {
    private var cachedValue: Boolean? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Boolean {
        return when {
            // Later reads skip the Bundle, so later argument changes are not seen. A missing
            // Bundle or key gives defaultValue.
            cachedValue != null -> cachedValue!!
            else -> (thisRef.arguments?.getBoolean(key, defaultValue) ?: defaultValue)
                .also { cachedValue = it }
        }
    }
}
