/*
 * Top-level shortcuts to the serializer SerializationFactory hands out.
 */
@file:JvmName("SerializationFactoryKt")

package com.ixdevex.icam.core.common.serialization

fun <T> fromJson(json: String?, clazz: Class<T>): T? = SerializationFactory.INSTANCE.get().fromJson(json, clazz)

fun toJson(value: Any?): String = SerializationFactory.INSTANCE.get().toJson(value)
