/*
 * Backs a fragment property with a long from its arguments bundle, which is read once and then
 * cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class LongArguments(
    private val key: String,
    private val defaultValue: Long = 0L
) : ReadOnlyProperty<Fragment, Long> {

    /**
     * Cached value of the argument, set on first access
     */
    private var cachedValue: Long? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Long {
        // A null arguments bundle and a missing key both resolve to defaultValue, which is 0L
        // unless given; whichever value comes first stays cached for as long as this delegate
        // lives.
        return cachedValue ?: (thisRef.arguments?.getLong(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
    }

}
