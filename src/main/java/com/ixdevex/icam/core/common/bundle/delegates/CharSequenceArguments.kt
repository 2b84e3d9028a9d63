/*
 * Delegates a CharSequence property to a fragment's arguments bundle, looking the key up once and
 * keeping that value for the life of the delegate.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for reading and caching char sequence values from the arguments of a Fragment.
 *
 * @param key The key to identify the char sequence value in the arguments bundle.
 * @param def The default value to be returned if the key is not found in the arguments bundle.
 */
class CharSequenceArguments(private val key: String, private val def: CharSequence = "") :
    ReadOnlyProperty<Fragment, CharSequence> {

    /**
     * Null marks the unread state. The expression assigned here is never null, so the bundle is
     * consulted at most once. For example, with null arguments the result is def, an empty string
     * unless given, and that string is cached.
     */
    private var cachedValue: CharSequence? = null

    /**
     * Returns the char sequence value associated with the given key in the arguments bundle.
     * If the key is not found, returns the default value provided during construction.
     *
     * @param thisRef The Fragment containing the property.
     * @param property The property being accessed.
     *
     * @return The char sequence value associated with the key in the arguments bundle, or the default value if not found.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): CharSequence =
        cachedValue ?: (thisRef.arguments?.getCharSequence(key, def) ?: def)
            .also { cachedValue = it }
}
