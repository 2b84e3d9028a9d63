/*
 * Backs an activity property with an Int ArrayList intent extra, which is read once and then
 * cached.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntArrayListExtras(
    private val key: String,
    private val def: ArrayList<Int> = arrayListOf()
) : ReadOnlyProperty<Activity, ArrayList<Int>> {

    private var cachedValue: ArrayList<Int>? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): ArrayList<Int> {
        // Null extras or an absent key fall back to def; the list cached on the first read is the
        // same object returned by every later read.
        return cachedValue ?: (thisRef.intent.extras?.getIntegerArrayList(key) ?: def)
            .also { cachedValue = it }
    }
}
