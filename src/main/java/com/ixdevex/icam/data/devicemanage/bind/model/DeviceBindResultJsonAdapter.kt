/*
 * Moshi adapter for DeviceBindResult. fromJson reads the known keys by index and clears one bit of
 * a mask for each key it sees. If all five were seen, it calls the primary constructor. Otherwise
 * it calls the defaults constructor with that mask, so the missing fields take their declared
 * defaults. toJson always writes all five keys in a fixed order.
 */
package com.ixdevex.icam.data.devicemanage.bind.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DeviceBindResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceBindResult>() {

    /**
     * Indices 0 to 4 here must match the branches in fromJson, so the key order has to stay in
     * step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "iccid", "auth_status", "is_notice_free_combo", "uuid"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "deviceId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "iccId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "isNoticeFreeCombo")

    /**
     * Looked up lazily on first use. Volatile makes a stored value visible to other threads, and a
     * race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceBindResult>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DeviceBindResult)"

    override fun fromJson(reader: JsonReader): DeviceBindResult {
        var deviceId = 0L
        var iccId: String? = null
        var authStatus: String? = null
        var isNoticeFreeCombo = 0
        var uuid: String? = null
        // Bits 0x1 to 0x10 stand for id, iccid, auth_status, is_notice_free_combo and uuid, in
        // that order. A set bit means the key was not read.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present but explicitly null throws instead of falling back to
                    // the default.
                    deviceId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "id", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    iccId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("iccId", "iccid", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    authStatus = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("authStatus", "auth_status", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    isNoticeFreeCombo = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isNoticeFreeCombo", "is_notice_free_combo", reader
                        )
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    uuid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uuid", "uuid", reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With all five keys read, -1 loses its low five bits and becomes binary ...11100000,
        // which is -0x20.
        return if (mask == -0x20) {
            DeviceBindResult(
                deviceId = deviceId,
                iccId = iccId!!,
                authStatus = authStatus!!,
                isNoticeFreeCombo = isNoticeFreeCombo,
                uuid = uuid!!
            )
        } else {
            // The parameter list is the full one plus an int mask and a marker. For example, JSON
            // with only id and uuid gives mask -18, so iccId, authStatus and isNoticeFreeCombo get
            // "", "" and 0.
            val localRef = constructorRef ?: DeviceBindResult::class.java
                .getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // The trailing null fills the marker parameter.
            localRef.newInstance(
                deviceId, iccId, authStatus, isNoticeFreeCombo, uuid, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, result: DeviceBindResult?) {
        // Null values are rejected here, and the message points to nullSafe for nullable output.
        if (result == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, result.deviceId)
        writer.name("iccid")
        stringAdapter.toJson(writer, result.iccId)
        writer.name("auth_status")
        stringAdapter.toJson(writer, result.authStatus)
        writer.name("is_notice_free_combo")
        intAdapter.toJson(writer, result.isNoticeFreeCombo)
        writer.name("uuid")
        stringAdapter.toJson(writer, result.uuid)
        writer.endObject()
    }
}
