/*
 * Serialization over Moshi; with null skipping on, null properties are left out of the JSON.
 */
package com.ixdevex.icam.core.common.serialization.moshi

import com.ixdevex.icam.core.common.serialization.Serialization
import java.lang.reflect.Type

/**
 * Defaults to true; setNullSkip returns this so it can be chained right after construction.
 */
class MoshiSerialization : Serialization {

    private var nullSkip = true

    fun setNullSkip(nullSkip: Boolean): MoshiSerialization {
        this.nullSkip = nullSkip
        return this
    }

    override fun toJson(value: Any?): String {
        // A null value has no class to look an adapter up by, so it is written as the JSON literal
        // null.
        if (value == null) {
            return "null"
        }
        val adapter = MoshiFactory.NULL_SKIP.adapter<Any>(value.javaClass)
        return (if (nullSkip) adapter else adapter.serializeNulls()).toJson(value)
    }

    override fun <T> fromJson(json: String?, type: Type): T? {
        // Null or empty text yields null without being parsed; any other text is read leniently.
        if (json.isNullOrEmpty()) {
            return null
        }
        return MoshiFactory.NULL_SKIP.adapter<T>(type).lenient().fromJson(json)
    }
}
