/*
 * Reads a String extra from the activity's intent once; later reads return the cached value. A
 * missing key (or no extras) gives the default.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringExtras(private val key: String, private val def: String = "") :
    ReadOnlyProperty<Activity, String> {

    private var cachedValue: String? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): String =
        cachedValue ?: (thisRef.intent.extras?.getString(key, def) ?: def)
            .also { cachedValue = it }
}
