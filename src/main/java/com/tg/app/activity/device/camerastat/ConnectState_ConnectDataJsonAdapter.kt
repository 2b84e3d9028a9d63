// Moshi's generated adapter for ConnectState.ConnectData, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Handles ConnectState.ConnectData as one JSON object with two long values, startTime and
 * resultTimestamp, and the int resultCode.
 */
class ConnectState_ConnectDataJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectState.ConnectData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("startTime", "resultTimestamp", "resultCode")
    /**
     * Asking for the primitive Long and Int types yields Moshi's number adapters; the names
     * "startTime" and "resultCode" only label errors.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "startTime")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "resultCode")
    @Volatile
    private var constructorRef: Constructor<ConnectState.ConnectData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "ConnectState.ConnectData" + ")"

    override fun fromJson(reader: JsonReader): ConnectState.ConnectData {
        var localMask = -1
        reader.beginObject()
        // These locals start at 0L and 0 rather than null because newInstance cannot unbox null
        // into the primitive long and int parameters. For missing keys the placeholders are
        // ignored because their bit stays set.
        var startTime: Long? = 0L
        var resultTimestamp: Long? = 0L
        var resultCode: Int? = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // startTime clears bit 0, resultTimestamp clears bit 1, and resultCode clears bit
                // 2.
                0 -> { startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { resultTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultTimestamp", "resultTimestamp", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                // A null resultCode throws, and a number that does not fit an Int is rejected by
                // the reader.
                2 -> { resultCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resultCode", "resultCode", reader); localMask = localMask and 0xFFFFFFFB.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means all three bits were cleared, so every value came from the JSON.
        if (localMask == 0xFFFFFFF8.toInt()) {
            return ConnectState.ConnectData(startTime as Long, resultTimestamp as Long, resultCode as Int)
        } else {
            // The parameter types use javaPrimitiveType (long, long, int) to match the JVM
            // constructor exactly. For example, {"startTime":5,"resultCode":0} ends at 0xFFFFFFFA;
            // bit 1 is set, so resultTimestamp takes its declared default.
            val constructor = constructorRef ?: ConnectState.ConnectData::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(startTime, resultTimestamp, resultCode, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ConnectState.ConnectData?) {
        // All three numbers are written on every call, including values that equal the defaults.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("startTime"); longAdapter.toJson(writer, value.startTime)
        writer.name("resultTimestamp"); longAdapter.toJson(writer, value.resultTimestamp)
        writer.name("resultCode"); intAdapter.toJson(writer, value.resultCode)
        writer.endObject()
    }
}
