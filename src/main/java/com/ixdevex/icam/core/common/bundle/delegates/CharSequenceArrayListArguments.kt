/*
 * Exposes an ArrayList<CharSequence> stored in a fragment's arguments as a delegated property,
 * resolving it lazily and caching the list on first access.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for getting an ArrayList of CharSequences from the arguments passed to a Fragment.
 *
 * @param key the key used to identify the ArrayList of CharSequences in the Fragment arguments
 * @param def the default value to return if the ArrayList of CharSequences is not found in the arguments
 */
class CharSequenceArrayListArguments(
    private val key: String,
    private val def: ArrayList<CharSequence> = arrayListOf(),
) : ReadOnlyProperty<Fragment, ArrayList<CharSequence>> {

    /**
     * The cached list is the very object returned by the bundle or def. Adding to it or removing
     * from it therefore changes what every later read sees.
     */
    private var cachedValue: ArrayList<CharSequence>? = null

    /**
     * @return the ArrayList of CharSequences specified by the key in the arguments passed to the Fragment,
     * or the default value if the ArrayList of CharSequences is not found.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): ArrayList<CharSequence> =
        cachedValue ?: (thisRef.arguments?.getCharSequenceArrayList(key) ?: def)
            .also { cachedValue = it }
}
