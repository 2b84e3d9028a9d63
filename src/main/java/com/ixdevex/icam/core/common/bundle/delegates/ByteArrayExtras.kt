/*
 * Property delegate that reads a ByteArray from the Activity intent's extras on first access and
 * caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ByteArrayExtras(
    private val key: String,
    private val def: ByteArray = ByteArray(0),
) : ReadOnlyProperty<Activity, ByteArray> {
    private var cachedValue: ByteArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): ByteArray {
        return when {
            // Every read returns the same array instance. Missing extras or a missing key cache
            // def, and later intents are ignored.
            cachedValue != null -> cachedValue!!
            else -> (thisRef.intent.extras?.getByteArray(key) ?: def)
                .also { cachedValue = it }
        }
    }
}
