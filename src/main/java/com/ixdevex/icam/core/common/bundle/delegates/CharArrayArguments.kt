/*
 * Lazily reads a CharArray from fragment arguments, using def when the key or the bundle is
 * absent.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CharArrayArguments(private val key: String, private val def: CharArray = charArrayOf()) :
    ReadOnlyProperty<Fragment, CharArray> {

    private var cachedValue: CharArray? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): CharArray {
        // Every read returns the same cached array instance, so mutating it changes what later
        // reads return.
        return cachedValue ?: (thisRef.arguments?.getCharArray(key) ?: def).also { cachedValue = it }
    }
}
