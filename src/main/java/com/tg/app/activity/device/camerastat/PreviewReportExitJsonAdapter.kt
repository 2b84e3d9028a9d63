// Moshi's generated adapter for PreviewReportExit, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes PreviewReportExit as a JSON object with the single number key exitTime.
 */
class PreviewReportExitJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewReportExit>() {
    private val options: JsonReader.Options = JsonReader.Options.of("exitTime")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "exitTime")
    @Volatile
    private var constructorRef: Constructor<PreviewReportExit>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "PreviewReportExit" + ")"

    override fun fromJson(reader: JsonReader): PreviewReportExit {
        var localMask = -1
        reader.beginObject()
        // The 0L placeholder lets newInstance unbox the primitive parameter. A missing key still
        // yields the class default of -1L, not 0.
        var exitTime: Long? = 0L
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit null throws, and the key clears bit 0.
                0 -> { exitTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exitTime", "exitTime", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE means exitTime was present in the JSON.
        if (localMask == 0xFFFFFFFE.toInt()) {
            return PreviewReportExit(exitTime as Long)
        } else {
            // For {} the mask stays -1, so the default-argument constructor sets exitTime to -1L.
            // The constructor is looked up once and cached.
            val constructor = constructorRef ?: PreviewReportExit::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(exitTime, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PreviewReportExit?) {
        // exitTime is written even when it still holds -1.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("exitTime"); longAdapter.toJson(writer, value.exitTime)
        writer.endObject()
    }
}
