/*
 * Exposes a Byte from an activity's launch intent as a read-only delegated property. The extras
 * bundle is read on first access, and the result is cached so later reads never touch the intent
 * again.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A class representing a delegate for accessing a byte value from the intent extras of an activity.
 *
 * @param key the key of the byte value in the intent extras
 * @param defaultValue the default value to be returned if the byte value is not found in the intent extras
 */
class ByteExtras(private val key: String, private val defaultValue: Byte = 0) : ReadOnlyProperty<Activity, Byte> {
    /**
     * Null means not yet read, so a stored 0 is still a real cached value. Once set, it is never
     * cleared, so a later setIntent call is not reflected.
     */
    private var cachedValue: Byte? = null

    /**
     * @return the byte value associated with the given key in the intent extras of the activity,
     * or the default value if the key is not found or the byte value cannot be retrieved.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): Byte =
        cachedValue ?: (thisRef.intent.extras?.getByte(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
}
