// Moshi's generated adapter for PWVerificationInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps PWVerificationInfo to and from a JSON object with the sendTime and responseTime numbers and
 * a result string.
 */
class PWVerificationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PWVerificationInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sendTime", "responseTime", "result")
    /**
     * sendTime and responseTime share this long adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "sendTime")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "result")
    @Volatile
    private var constructorRef: Constructor<PWVerificationInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "PWVerificationInfo" + ")"

    override fun fromJson(reader: JsonReader): PWVerificationInfo {
        var localMask = -1
        reader.beginObject()
        // The 0L placeholders exist only so that newInstance can unbox the primitive long
        // parameters. result may stay null because its parameter is a reference type.
        var sendTime: Long? = 0L
        var responseTime: Long? = 0L
        var result: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // sendTime owns bit 0 and responseTime owns bit 1, and a JSON null in either
                // throws.
                0 -> { sendTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sendTime", "sendTime", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { responseTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseTime", "responseTime", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                // result clears bit 2, and a null result is rejected like the numbers.
                2 -> { result = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader); localMask = localMask and 0xFFFFFFFB.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means all three keys were read.
        if (localMask == 0xFFFFFFF8.toInt()) {
            return PWVerificationInfo(sendTime as Long, responseTime as Long, result as String)
        } else {
            // For example, {"sendTime":1,"responseTime":2} ends at 0xFFFFFFFC. Bit 2 is still set,
            // so result takes its declared default and the null passed for it is ignored. The
            // constructor is cached after the first lookup.
            val constructor = constructorRef ?: PWVerificationInfo::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(sendTime, responseTime, result, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PWVerificationInfo?) {
        // All three keys are written in option order on every call.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sendTime"); longAdapter.toJson(writer, value.sendTime)
        writer.name("responseTime"); longAdapter.toJson(writer, value.responseTime)
        writer.name("result"); stringAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
