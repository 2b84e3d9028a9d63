/*
 * Reads a LongArray from an Activity's intent extras as a property delegate on first access, then
 * returns that cached array, even if the intent is replaced later.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Activity] 的 Intent 扩展中读取 LongArray 值
 *
 * @property bundleKey 用于检索值的 Bundle 键
 * @property defaultValue 如果 Activity 的 Intent 中不存在 LongArray，则使用的 LongArray
 */
class LongArrayExtras(
    private val bundleKey: String,
    private val defaultValue: LongArray = longArrayOf(),
) : ReadOnlyProperty<Activity, LongArray> {
    private var cachedValue: LongArray? = null

    /**
     * Null extras or a missing key fall back to defaultValue, which is cached like any other
     * result.
     */
    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>,
    ): LongArray = cachedValue
        ?: (thisRef.intent.extras
            ?.getLongArray(bundleKey)
            ?: defaultValue)
            .also { cachedValue = it }
}
