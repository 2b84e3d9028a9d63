/*
 * Reads one Parcelable from a Fragment's arguments as a property delegate on first access. It
 * picks the typed or legacy Bundle lookup by platform version and caches the result for all later
 * reads.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 读取 Parcelable 值从接收 Fragment 参数
 *
 * @property bundleKey 用于检索值的 Bundle key
 * @property defaultValue 如果 Fragment 参数包中不存在 Parcelable，默认使用 Parcelable
 */
class ParcelableArguments<T : Parcelable>(
    private val bundleKey: String,
    private val defaultValue: T,
) : ReadOnlyProperty<Fragment, T> {
    private var cachedValue: T? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>,
    ): T = cachedValue
        ?: (thisRef.arguments
            ?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and above, the typed lookup asks for the runtime class of
                    // defaultValue, so the default instance also fixes the expected type.
                    bundle.getParcelable(bundleKey, defaultValue::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable<T>(bundleKey)
                }
            }
            ?: defaultValue)
            .also { value ->
                cachedValue = value
            }
}
