/*
 * Reads a Long from an Activity's intent extras as a property delegate, once, and caches it for
 * later reads.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Activity] 的 Intent 扩展中读取 Long 值
 *
 * @property bundleKey 用于检索值的 Bundle 键
 * @property defaultValue 如果 Activity 的 Intent 中不存在 Long，则使用的 Long
 */
class LongExtras(
    private val bundleKey: String,
    private val defaultValue: Long = 0L,
) : ReadOnlyProperty<Activity, Long> {
    private var cachedValue: Long? = null

    /**
     * getLong already returns defaultValue for a missing key, and the outer fallback covers null
     * extras: with default 5L and no extras the result is 5L, which is cached.
     */
    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>,
    ): Long = cachedValue
        ?: (thisRef.intent.extras
            ?.getLong(bundleKey, defaultValue)
            ?: defaultValue)
            .also { cachedValue = it }
}
