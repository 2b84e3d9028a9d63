/*
 * Property delegate that reads a ByteArray from a Fragment's arguments once and returns that
 * cached array afterwards.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ByteArrayArguments(
    private val key: String,
    private val def: ByteArray = ByteArray(0),
) : ReadOnlyProperty<Fragment, ByteArray> {
    private var cachedValue: ByteArray? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ByteArray {
        return when {
            // Every read returns the same array instance, so writes into it persist. A missing
            // Bundle or key caches def.
            cachedValue != null -> cachedValue!!
            else -> (thisRef.arguments?.getByteArray(key) ?: def)
                .also { cachedValue = it }
        }
    }
}
