/*
 * Reads a Serializable from an Activity's intent extras as a property delegate, once. It chooses
 * the Bundle call by API level and caches the value for later reads.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Activity] 的 Intent 扩展中读取 Serializable 值
 *
 * @property bundleKey 用于检索值的 Bundle 键
 * @property defaultValue 如果 Activity 的 Intent 中不存在 Serializable，则使用的 Serializable
 */
class SerializableExtras<T : Serializable>(
    private val bundleKey: String,
    private val defaultValue: T,
) : ReadOnlyProperty<Activity, T> {
    private var cachedValue: T? = null

    /**
     * Null extras or a missing key fall back to defaultValue, whose runtime class is also the type
     * the API 33 lookup requests. The legacy branch casts to the erased T without a check.
     */
    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>,
    ): T = cachedValue
        ?: (thisRef.intent.extras
            ?.let { extras ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getSerializable(
                        bundleKey,
                        defaultValue::class.java,
                    )
                } else {
                    @Suppress("UNCHECKED_CAST", "DEPRECATION")
                    (extras.getSerializable(bundleKey) as T?)
                }
            }
            ?: defaultValue)
            .also { value ->
                cachedValue = value
            }
}
