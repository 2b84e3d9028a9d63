/*
 * Property delegate that reads a Boolean from the Activity intent's extras once and returns that
 * cached value afterwards.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BooleanExtras(
    private val key: String,
    private val defaultValue: Boolean = false,
) : ReadOnlyProperty<Activity, Boolean> {
    private var cachedValue: Boolean? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): Boolean {
        return when {
            // The first result is kept for good, so a later intent change is not seen. Missing
            // extras or a missing key give defaultValue.
            cachedValue != null -> cachedValue!!
            else -> (thisRef.intent.extras?.getBoolean(key, defaultValue) ?: defaultValue)
                .also { cachedValue = it }
        }
    }
}
