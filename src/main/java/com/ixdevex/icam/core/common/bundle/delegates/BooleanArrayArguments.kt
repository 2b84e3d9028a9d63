/*
 * Property delegate that reads a BooleanArray from a Fragment's arguments once and caches it for
 * all later reads.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanArrayArguments(
    private val key: String,
    private val def: BooleanArray = BooleanArray(0),
) : ReadOnlyProperty<Fragment, BooleanArray> {
    private var cachedValue: BooleanArray? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): BooleanArray {
        return when {
            // Every read returns the same array instance, so changes to its contents show up in
            // later reads. A missing Bundle or key gives def.
            cachedValue != null -> cachedValue!!
            else -> (thisRef.arguments?.getBooleanArray(key) ?: def)
                .also { cachedValue = it }
        }
    }
}
