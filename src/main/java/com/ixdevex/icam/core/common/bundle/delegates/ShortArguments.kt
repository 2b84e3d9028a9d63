/*
 * Reads a Short from a Fragment's arguments as a property delegate, once, and caches it.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Fragment] 的“参数”中读取Short值
 *
 * @property bundleKey 用于检索值的Bundle 键
 * @property defaultValue 如果Fragment 的参数包中不存在Short，则使用的Short
 *
 */
class ShortArguments(
    private val bundleKey: String,
    private val defaultValue: Short = 0,
) : ReadOnlyProperty<Fragment, Short> {
    private var cachedValue: Short? = null

    /**
     * getShort returns defaultValue for a missing key, and the outer fallback covers null
     * arguments: with default 0 and no arguments the result is 0, which is then cached.
     */
    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>,
    ): Short = cachedValue
        ?: (thisRef.arguments
            ?.getShort(bundleKey, defaultValue)
            ?: defaultValue)
            .also { cachedValue = it }
}
