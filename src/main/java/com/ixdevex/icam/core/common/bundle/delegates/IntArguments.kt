/*
 * Backs a fragment property with an int from its arguments bundle, which is read once and then
 * cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntArguments(
    private val key: String,
    private val defaultValue: Int = 0
) : ReadOnlyProperty<Fragment, Int> {

    /**
     * Cached value of the argument, set on first access
     */
    private var cachedValue: Int? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Int {
        // For example, with defaultValue 0 and no arguments set, the first read caches 0, and
        // arguments set afterwards are never read.
        return cachedValue ?: (thisRef.arguments?.getInt(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
    }

}
