/*
 * Backs an activity property with an int array intent extra, which is read once and then cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntArrayExtras(
    private val key: String,
    private val def: IntArray = IntArray(0)
) : ReadOnlyProperty<Activity, IntArray> {

    private var cachedValue: IntArray? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): IntArray {
        // Absent extras or an absent key yield def; once cached, the value no longer follows the
        // intent.
        return cachedValue ?: (thisRef.intent.extras?.getIntArray(key) ?: def)
            .also { cachedValue = it }
    }
}
