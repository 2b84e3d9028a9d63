// Moshi's generated adapter for PreviewInstructionInfo.FirstFrameData, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Handles PreviewInstructionInfo.FirstFrameData, the nested object with receiveTime and duration.
 */
class PreviewInstructionInfo_FirstFrameDataJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewInstructionInfo.FirstFrameData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("receiveTime", "duration")
    /**
     * receiveTime uses the primitive long adapter, and duration uses the String adapter below.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "receiveTime")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "duration")
    @Volatile
    private var constructorRef: Constructor<PreviewInstructionInfo.FirstFrameData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "PreviewInstructionInfo.FirstFrameData" + ")"

    override fun fromJson(reader: JsonReader): PreviewInstructionInfo.FirstFrameData {
        var localMask = -1
        reader.beginObject()
        // receiveTime starts at 0L only so that newInstance can unbox it; when the key is missing
        // the class default -1L applies.
        var receiveTime: Long? = 0L
        var duration: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // receiveTime clears bit 0, and a JSON null throws.
                0 -> { receiveTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiveTime", "receiveTime", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                // duration is read as a string, so a JSON number here fails in the reader rather
                // than being converted.
                1 -> { duration = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both bits were cleared and both values came from the JSON.
        if (localMask == 0xFFFFFFFC.toInt()) {
            return PreviewInstructionInfo.FirstFrameData(receiveTime as Long, duration as String)
        } else {
            // For example, {"receiveTime":120} ends at 0xFFFFFFFE. Bit 1 is still set, so duration
            // becomes "" from the class default.
            val constructor = constructorRef ?: PreviewInstructionInfo.FirstFrameData::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(receiveTime, duration, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PreviewInstructionInfo.FirstFrameData?) {
        // Both keys are written every time; a null frame only reaches here if the adapter is used
        // without nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("receiveTime"); longAdapter.toJson(writer, value.receiveTime)
        writer.name("duration"); stringAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}
