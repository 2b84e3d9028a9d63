/*
 * Reads a Parcelable array from a Fragment's arguments as a property delegate. It chooses the
 * typed or legacy Bundle call by API level, casts the result to Array<T> and caches it for later
 * reads.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.util.Arrays
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 读取 Parcelable 数组值从接收 Fragment 参数
 * @property bundleKey 用于检索值的 bundle 键
 * @property defaultValue 如果 Fragment 参数包中不存在 Parcelable 数组，则使用的默认 Parcelable 数组
 */
class ParcelableArrayArguments<T : Parcelable>(
    private val bundleKey: String,
    private val defaultValue: Array<T>,
) : ReadOnlyProperty<Fragment, Array<T>> {
    private var cachedValue: Array<T>? = null

    /**
     * Null arguments or a missing key fall back to defaultValue before the unchecked cast.
     */
    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>,
    ): Array<T> = cachedValue
        ?: ((thisRef.arguments
            ?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Elements are requested only as Parcelable, so their concrete type is not
                    // checked against T here.
                    bundle.getParcelableArray(
                        bundleKey,
                        Parcelable::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelableArray(bundleKey)
                }
            }
            ?.let { array -> Arrays.copyOf(array, array.size, defaultValue.javaClass) }
            ?: defaultValue) as Array<T>)
            .also { value ->
                cachedValue = value
            }
}
