/*
 * Reads a Double from a fragment's arguments through property delegation, asking the bundle only
 * on the first access and returning the cached number afterwards.
 */
package com.ixdevex.icam.core.common.bundle.delegates

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A delegate class for reading and caching a double value from a Fragment's arguments.
 *
 * @param key The key to identify the double value in the Fragment's arguments.
 * @param defaultValue The default value to return if the double value is not found in the Fragment's arguments.
 * Default value is 0.0.
 *
 * How to use
 *
 * private val myDouble by DoubleArguments(MyFragment.KEY_DOUBLE, 123.45)
 *
 * // Use the myDouble property to access the double value from the Fragment's arguments
 */
class DoubleArguments(private val key: String, private val defaultValue: Double = 0.0) :
    ReadOnlyProperty<Fragment, Double> {

    /**
     * A boxed Double? lets a real 0.0 be cached distinctly from "not yet read." With the usage
     * shown above, if arguments lack KEY_DOUBLE, the first read yields 123.45 and stores it. A
     * later read returns 123.45 without touching arguments, even if a value was added in between.
     */
    private var cachedValue: Double? = null

    /**
     * Returns the double value associated with the given key in the Fragment's arguments.
     * If the double value is not found in the Fragment's arguments, the default value is returned.
     *
     * @param thisRef The Fragment containing the double property.
     * @param property The double property being read.
     *
     * @return The double value associated with the key in the Fragment's arguments,
     * or the default value if the double value is not found.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): Double =
        cachedValue ?: (thisRef.arguments?.getDouble(key, defaultValue) ?: defaultValue)
            .also { cachedValue = it }
}
