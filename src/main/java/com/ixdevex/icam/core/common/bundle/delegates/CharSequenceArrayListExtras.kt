/*
 * Reads an ArrayList<CharSequence> from an activity's intent extras on the first property access
 * and keeps returning that list afterwards.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for accessing an ArrayList of CharSequence from an Activity's intent extras.
 * @param key the key to retrieve the ArrayList of CharSequence from the intent extras
 * @param def the default value to return if the ArrayList of CharSequence is not found
 */
class CharSequenceArrayListExtras(
    private val key: String,
    private val def: ArrayList<CharSequence> = arrayListOf(),
) : ReadOnlyProperty<Activity, ArrayList<CharSequence>> {

    /**
     * Set once from getCharSequenceArrayList or def. Null extras, an absent key and a value of
     * another type all end with def being stored and returned.
     */
    private var cachedValue: ArrayList<CharSequence>? = null

    /**
     * @return the ArrayList of CharSequence associated with the key in the Activity's intent extras,
     * or the default value if the key is not found.
     */
    override fun getValue(thisRef: Activity, property: KProperty<*>): ArrayList<CharSequence> =
        cachedValue ?: (thisRef.intent.extras?.getCharSequenceArrayList(key) ?: def)
            .also { cachedValue = it }
}
