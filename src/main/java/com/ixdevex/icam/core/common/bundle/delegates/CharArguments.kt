/*
 * Supplies a Char from a fragment's arguments bundle through property delegation, falling back to
 * a space by default and memoizing the first value read.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for reading a Char argument from a Fragment.
 *
 * @param key The key used to retrieve the Char value from the Fragment arguments.
 * @param defaultValue The default value to return if the key does not exist or the Fragment arguments are null.
 */
class CharArguments(private val key: String, private val defaultValue: Char = ' ') : ReadOnlyProperty<Fragment, Char> {
    /**
     * Filled on the first getValue. A missing key and null arguments both yield defaultValue, and
     * that fallback is cached too, so arguments set afterwards are ignored.
     */
    private var cachedValue: Char? = null

    /**
     * @return The Char value associated with the given key in the Fragment arguments.
     * If the key does not exist or the Fragment arguments are null, the default value is returned.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Char =
        cachedValue ?: (thisRef.arguments?.getChar(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
}
