/*
 * Reads an ArrayList of Parcelables from an Activity's intent extras as a property delegate on
 * first access and caches it. Replacing the intent later does not change what the property
 * returns.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Activity] 的 Intent 扩展中读取Parcelable ArrayList 值
 *
 * @property bundleKey 用于检索值的 Bundle 键
 * @property defaultValue 如果Activity 的Intent 中不存在 Parcelable ArrayList，则使用的ArrayList
 */
class ParcelableArrayListExtras<T : Parcelable>(
    private val bundleKey: String,
    private val defaultValue: ArrayList<T> = arrayListOf(),
) : ReadOnlyProperty<Activity, ArrayList<T>> {
    private var cachedValue: ArrayList<T>? = null

    /**
     * Null extras or an absent key fall back to defaultValue, which is an empty list when none is
     * passed. The result is cast to ArrayList<T> without element checks.
     */
    override fun getValue(
        thisRef: Activity,
        property: KProperty<*>,
    ): ArrayList<T> = cachedValue
        ?: ((thisRef.intent.extras
            ?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelableArrayList(
                        bundleKey,
                        Parcelable::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelableArrayList<Parcelable>(bundleKey)
                }
            }
            ?: defaultValue) as ArrayList<T>)
            .also { value ->
                cachedValue = value
            }
}
