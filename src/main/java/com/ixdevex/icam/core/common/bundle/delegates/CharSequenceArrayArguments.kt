/*
 * Supplies an Array<CharSequence> from a fragment's arguments as a read-only delegated property,
 * fetching it on the first read and then returning the stored reference.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for reading an array of CharSequences from the arguments of a Fragment.
 * @param key the key of the array of CharSequences to be read from the arguments
 * @param def the default value to be returned if the key is not found in the arguments
 */
class CharSequenceArrayArguments(private val key: String, private val def: Array<CharSequence> = emptyArray()) :
    ReadOnlyProperty<Fragment, Array<CharSequence>> {
    /**
     * getCharSequenceArray is called without a default. A null bundle, a missing key or a null
     * result therefore all fall through to def, which is then cached like a real value.
     */
    private var cachedValue: Array<CharSequence>? = null

    /**
     * @param thisRef the Fragment containing the arguments
     * @param property the property being accessed
     * @return the array of CharSequences identified by the given key in the arguments,
     * or the default value if the key is not found
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Array<CharSequence> =
        cachedValue ?: (thisRef.arguments?.getCharSequenceArray(key) ?: def)
            .also { cachedValue = it }
}
