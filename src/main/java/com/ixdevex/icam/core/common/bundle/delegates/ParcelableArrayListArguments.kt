/*
 * Reads an ArrayList of Parcelables from a Fragment's arguments as a property delegate, once. It
 * selects the Bundle call by platform version and caches the list, so later reads return the same
 * instance.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Fragment] 的`arguments` 中读取 Parcelable ArrayList 值
 *
 * @property bundleKey 用于检索值的 Bundle 键
 * @property defaultValue 如果 Fragment 的参数包中不存在Parcelable ArrayList，则使用的ArrayList
 */
class ParcelableArrayListArguments<T : Parcelable>(
    private val bundleKey: String,
    private val defaultValue: ArrayList<T> = arrayListOf(),
) : ReadOnlyProperty<Fragment, ArrayList<T>> {
    /**
     * Null until the first read; afterwards it holds either the list from the Bundle or
     * defaultValue.
     */
    private var cachedValue: ArrayList<T>? = null

    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>,
    ): ArrayList<T> = cachedValue
        ?: ((thisRef.arguments
            ?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Both branches request elements only as Parcelable, so the cast to
                    // ArrayList<T> below checks no element types.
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
