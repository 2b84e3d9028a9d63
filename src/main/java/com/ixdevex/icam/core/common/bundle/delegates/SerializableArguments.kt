/*
 * Reads a Serializable from a Fragment's arguments as a property delegate on first access and
 * caches it, so later reads skip the Bundle entirely.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import android.os.Build
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 从接收[Fragment] 的参数中读取 Serializable 值
 *
 * @property bundleKey 用于检索值的 Bundle 键
 * @property defaultValue 如果 Fragment 的参数包中不存在 Serializable，则使用的 Serializable
 */
class SerializableArguments<T : Serializable>(
    private val bundleKey: String,
    private val defaultValue: T,
) : ReadOnlyProperty<Fragment, T> {
    private var cachedValue: T? = null

    /**
     * Null arguments or an absent key fall back to defaultValue, and that default is cached as
     * well.
     */
    override fun getValue(
        thisRef: Fragment,
        property: KProperty<*>,
    ): T = cachedValue
        ?: (thisRef.arguments
            ?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and above, the requested class is the runtime class of
                    // defaultValue.
                    bundle.getSerializable(
                        bundleKey,
                        defaultValue::class.java,
                    )
                } else {
                    // Older platforms use the untyped call, and the cast to the erased T performs
                    // no type check at this point.
                    @Suppress("UNCHECKED_CAST", "DEPRECATION")
                    (bundle.getSerializable(bundleKey) as T?)
                }
            }
            ?: defaultValue)
            .also { value ->
                cachedValue = value
            }
}
