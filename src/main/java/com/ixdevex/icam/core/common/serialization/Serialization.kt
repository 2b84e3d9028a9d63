/*
 * Turns objects into JSON text and back.
 */
package com.ixdevex.icam.core.common.serialization

import java.lang.reflect.Type

interface Serialization {

    fun toJson(value: Any?): String

    /** The value read from json as the given type; null for a null or empty text. */
    fun <T> fromJson(json: String?, type: Type): T?
}
