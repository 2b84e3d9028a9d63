/*
 * Property delegate that reads a BooleanArray from the Activity intent's extras on first access
 * and then returns that cached array.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanArrayExtras(
    private val key: String,
    private val def: BooleanArray = BooleanArray(0),
) : ReadOnlyProperty<Activity, BooleanArray> {
    private var cachedValue: BooleanArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): BooleanArray {
        return when {
            // Every read returns the same array instance. Without extras or the key, def is cached
            // and returned, and a later intent is never read.
            cachedValue != null -> cachedValue!!
            else -> (thisRef.intent.extras?.getBooleanArray(key) ?: def)
                .also { cachedValue = it }
        }
    }
}
