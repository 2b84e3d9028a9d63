/*
 * Backs a fragment property with an int array from its arguments bundle, which is read once and
 * then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntArrayArguments(
    private val key: String,
    private val def: IntArray = IntArray(0)
) : ReadOnlyProperty<Fragment, IntArray> {

    private var cachedValue: IntArray? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): IntArray {
        // Absent arguments or an absent key yield def, which is an empty array unless one is
        // passed in, and that result is cached too.
        return cachedValue ?: (thisRef.arguments?.getIntArray(key) ?: def)
            .also { cachedValue = it }
    }
}
