/*
 * Reads and writes single typed values in MMKV key-value storage, choosing the matching decode or
 * encode call from the runtime type of the value or default. Both methods open the instance for
 * the given file ID on every call.
 */
package com.ixdevex.icam.core.common.mmkv

import com.tencent.mmkv.MMKV

import java.io.Serializable

object MMKVWrapper {
    /**
     * A null file falls back to the process-wide default MMKV instance.
     */
    private fun getMMKV(file: String? = null): MMKV {
        return file?.let { MMKV.mmkvWithID(it) } ?: MMKV.defaultMMKV()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, defaultValue: T, file: String?): T {
        val kv = getMMKV(file)
        // The runtime type of defaultValue, not T, picks the decoder, and a missing key yields the
        // default itself: getValue("n", 5, f) returns 5 until "n" is written.
        return when (defaultValue) {
            is Int -> kv.decodeInt(key, defaultValue) as T
            is Long -> kv.decodeLong(key, defaultValue) as T
            is Float -> kv.decodeFloat(key, defaultValue) as T
            is Double -> kv.decodeDouble(key, defaultValue) as T
            is Boolean -> kv.decodeBool(key, defaultValue) as T
            is ByteArray -> kv.decodeBytes(key, defaultValue) as T
            is String -> kv.decodeString(key, defaultValue) as T
            else -> throw IllegalArgumentException("The type used by key ${key} is not supported")
        }
    }

    fun <T> setValue(key: String, value: T, file: String?): Serializable {
        val kv = getMMKV(file)
        return when (value) {
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Double -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is ByteArray -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            else -> throw IllegalArgumentException("The type used by key ${key} is not supported")
        }
    }
}
