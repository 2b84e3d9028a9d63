/*
 * Property delegate that reads a Byte from a Fragment's arguments on first access and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ByteArguments(
    private val key: String,
    private val defaultValue: Byte = 0,
) : ReadOnlyProperty<Fragment, Byte> {
    private var cachedValue: Byte? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Byte {
        return when {
            // After the first read the Bundle is never consulted again. A missing Bundle or key
            // gives defaultValue, which is 0 unless one is passed.
            cachedValue != null -> cachedValue!!
            else -> (thisRef.arguments?.getByte(key, defaultValue) ?: defaultValue)
                .also { cachedValue = it }
        }
    }
}
