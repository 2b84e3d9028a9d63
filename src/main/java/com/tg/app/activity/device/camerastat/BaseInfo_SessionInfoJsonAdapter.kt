// Moshi's generated adapter for BaseInfo.SessionInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts BaseInfo.SessionInfo to and from a one-key JSON object holding sessionId.
 */
class BaseInfo_SessionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfo.SessionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sessionId")
    @Volatile
    private var constructorRef: Constructor<BaseInfo.SessionInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaseInfo.SessionInfo" + ")"

    override fun fromJson(reader: JsonReader): BaseInfo.SessionInfo {
        // Only bit 0 is used, and reading sessionId clears it.
        var localMask = -1
        reader.beginObject()
        var sessionId: String? = null
        // Extra keys are skipped, and an empty object leaves the loop with sessionId still null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId", "sessionId", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE means bit 0 was cleared, so sessionId holds a real String and the cast holds.
        if (localMask == 0xFFFFFFFE.toInt()) {
            return BaseInfo.SessionInfo(sessionId as String)
        } else {
            // For an object without sessionId the mask stays -1, with bit 0 set. This constructor
            // then supplies the declared default for sessionId and ignores the null passed in. The
            // reflective lookup is cached after the first such read.
            val constructor = constructorRef ?: BaseInfo.SessionInfo::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(sessionId, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseInfo.SessionInfo?) {
        // Emits the sessionId key on every write; a null SessionInfo throws unless the adapter is
        // wrapped with nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sessionId"); stringAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }
}
