/*
 * Supplies a DoubleArray from a fragment's arguments as a read-only delegated property, resolving
 * it on first access and caching the array reference.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for obtaining an array of Double values from the arguments of a Fragment.
 *
 * @param key The key used to retrieve the array of Double values from the Fragment's arguments.
 * @param def The default value to return if the key is not found in the Fragment's arguments.
 *
 */
class DoubleArrayArguments(private val key: String, private val def: DoubleArray = doubleArrayOf()) :
    ReadOnlyProperty<Fragment, DoubleArray> {

    /**
     * getDoubleArray is called without a default, so a null from the bundle or from missing
     * arguments falls back to def. def, an empty array unless given, is then cached.
     */
    private var cachedValue: DoubleArray? = null

    /**
     * Returns the array of Double values associated with the key in the Fragment's arguments.
     * If the key is not found or the arguments are null, the default value is returned.
     *
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): DoubleArray =
        cachedValue ?: (thisRef.arguments?.getDoubleArray(key) ?: def)
            .also { cachedValue = it }
}
