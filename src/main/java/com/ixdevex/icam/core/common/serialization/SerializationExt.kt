/*
 * Extension forms of the serializer shortcuts, and reading a generic type (such as a Map of String
 * to a model) given its raw type and type arguments. These throw when the text reads as null.
 */
@file:JvmName("SerializationExt")

package com.ixdevex.icam.core.common.serialization

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import java.lang.reflect.Type

fun Any?.toJson(): String = SerializationFactory.INSTANCE.get().toJson(this)

fun <T> String?.fromJson(clazz: Class<T>): T =
    SerializationFactory.INSTANCE.get().fromJson<T>(this, clazz) ?: throw JsonDataException("no value in json")

/** For example fromJson<Map<String, Item>>(json, Map::class.java, String::class.java, Item::class.java). */
fun <T> fromJson(json: String?, rawType: Class<*>, vararg typeArguments: Type): T {
    val type = Types.newParameterizedType(rawType, *typeArguments)
    return SerializationFactory.INSTANCE.get().fromJson<T>(json, type) ?: throw JsonDataException("no value in json")
}
