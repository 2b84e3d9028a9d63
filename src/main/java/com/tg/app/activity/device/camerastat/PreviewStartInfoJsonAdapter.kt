// Moshi's generated adapter for PreviewStartInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts PreviewStartInfo to and from a JSON object with entryTime and previewType.
 */
class PreviewStartInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewStartInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("entryTime", "previewType")
    /**
     * entryTime is read through Moshi's primitive long adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "entryTime")
    /**
     * previewType uses the String adapter, so a non-string value fails in the reader.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "previewType")
    @Volatile
    private var constructorRef: Constructor<PreviewStartInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "PreviewStartInfo" + ")"

    override fun fromJson(reader: JsonReader): PreviewStartInfo {
        var localMask = -1
        reader.beginObject()
        // This 0L placeholder happens to equal the class default for entryTime; it exists so that
        // newInstance can unbox the long.
        var entryTime: Long? = 0L
        var previewType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // entryTime clears bit 0, and a JSON null throws.
                0 -> { entryTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entryTime", "entryTime", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                // previewType clears bit 1 and cannot be null.
                1 -> { previewType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("previewType", "previewType", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both keys were read.
        if (localMask == 0xFFFFFFFC.toInt()) {
            return PreviewStartInfo(entryTime as Long, previewType as String)
        } else {
            // For example, {"entryTime":1000} ends at 0xFFFFFFFE, so previewType becomes "" from
            // the class default.
            val constructor = constructorRef ?: PreviewStartInfo::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(entryTime, previewType, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PreviewStartInfo?) {
        // Both keys are written on every call, including an empty previewType.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("entryTime"); longAdapter.toJson(writer, value.entryTime)
        writer.name("previewType"); stringAdapter.toJson(writer, value.previewType)
        writer.endObject()
    }
}
