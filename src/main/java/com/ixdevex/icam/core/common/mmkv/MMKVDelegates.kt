/*
 * Property delegate that stores one key in a named MMKV file (the default file when none is
 * named) through MMKVWrapper; the type of defaultValue picks the codec, and defaultValue is
 * returned while the key is absent.
 */
package com.ixdevex.icam.core.common.mmkv

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MMKVDelegates<T>(private val mmkvKey: String, private val defaultValue: T, private val mmkvFile: String? = null) :
    ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        MMKVWrapper.getValue(mmkvKey, defaultValue, mmkvFile)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        MMKVWrapper.setValue(mmkvKey, value, mmkvFile)
    }
}
