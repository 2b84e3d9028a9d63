/*
 * Backs a fragment property with an Int ArrayList from its arguments bundle, which is read once
 * and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntArrayListArguments(
    private val key: String,
    private val def: ArrayList<Int> = arrayListOf()
) : ReadOnlyProperty<Fragment, ArrayList<Int>> {

    private var cachedValue: ArrayList<Int>? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ArrayList<Int> {
        // getIntegerArrayList returns null for an absent key, so def is used; every later read
        // returns the same cached list instance.
        return cachedValue ?: (thisRef.arguments?.getIntegerArrayList(key) ?: def)
            .also { cachedValue = it }
    }
}
