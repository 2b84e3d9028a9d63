/*
 * Reads a LongArray from a Fragment's arguments as a property delegate, once, then returns that
 * cached array on every later access, ignoring later changes to the arguments.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Fragment] 的“参数”中读取LongArray 值
 *
 * @property bundleKey 用于检索值的Bundle 键
 * @property defaultValue 如果Fragment 的参数包中不存在LongArray，则使用的LongArray
 */
class LongArrayArguments(
    private val bundleKey: String,
    private val defaultValue: LongArray = longArrayOf(),
) : ReadOnlyProperty<Fragment, LongArray> {
    private var cachedValue: LongArray? = null

    /**
     * Null arguments or an absent key yield defaultValue, which is cached too.
     */
    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>,
    ): LongArray = cachedValue
        ?: (thisRef.arguments
            ?.getLongArray(bundleKey)
            ?: defaultValue)
            .also { cachedValue = it }
}
