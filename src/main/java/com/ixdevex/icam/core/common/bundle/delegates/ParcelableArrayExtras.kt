/*
 * Reads a Parcelable array from an Activity's intent extras as a property delegate on first
 * access. It uses the typed Bundle call on API 33 and above and caches the cast Array<T> for every
 * later read.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import java.util.Arrays
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Activity] 的 Intent 扩展中读取 Parcelable 数组值
 * @property bundleKey 用于检索值的 Bundle 键
 * @property defaultValue 如果 Activity 的 Intent 中不存在 Parcelable 数组，则使用的 Parcelable 数组
 */
class ParcelableArrayExtras<T : Parcelable>(
    private val bundleKey: String,
    private val defaultValue: Array<T>,
) : ReadOnlyProperty<Activity, Array<T>> {
    private var cachedValue: Array<T>? = null

    /**
     * Null extras or a missing key give defaultValue. The elements are copied into an array of
     * defaultValue's runtime type, because the Bundle only yields them as Parcelable.
     */
    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>,
    ): Array<T> = cachedValue
        ?: ((thisRef.intent.extras
            ?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelableArray(
                        bundleKey,
                        Parcelable::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelableArray(bundleKey)
                }
            }
            ?.let { Arrays.copyOf(it, it.size, defaultValue.javaClass) }
            ?: defaultValue) as Array<T>)
            .also { value ->
                cachedValue = value
            }
}
