/*
 * Reads a single Parcelable from an Activity's intent extras as a property delegate on first
 * access. It branches on the platform version for the Bundle call and caches the value.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 读取Parcelable 值从接收Activity 的Intent 附加信息
 *
 * @property bundleKey 用于检索值的Bundle 键
 * @property defaultValue 如果Activity 的Intent 中不存在Parcelable， 则使用的Parcelable
 */
class ParcelableExtras<T : Parcelable>(
    private val bundleKey: String,
    private val defaultValue: T,
) : ReadOnlyProperty<Activity, T> {
    private var cachedValue: T? = null

    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>,
    ): T = cachedValue
        ?: (thisRef.intent.extras
            ?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The typed lookup uses defaultValue's runtime class as the expected type, so
                    // the default also decides which class is requested.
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
