// Moshi's generated adapter for EventData, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts EventData to and from a JSON object with name, time and message.
 */
class EventDataJsonAdapter(moshi: Moshi) : JsonAdapter<EventData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "time", "message")
    /**
     * name and message share this one String adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "time")
    @Volatile
    private var constructorRef: Constructor<EventData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "EventData" + ")"

    override fun fromJson(reader: JsonReader): EventData {
        var localMask = -1
        reader.beginObject()
        var name: String? = null
        // time starts at 0L so that newInstance can unbox it when the key is missing. In that case
        // the constructor ignores it and uses EventData's -1L.
        var time: Long? = 0L
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A null name or message throws instead of falling back to the empty-string
                // default.
                0 -> { name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                2 -> { message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader); localMask = localMask and 0xFFFFFFFB.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means every key was read, so no defaults are involved.
        if (localMask == 0xFFFFFFF8.toInt()) {
            return EventData(name as String, time as Long, message as String)
        } else {
            // Missing keys get EventData's own defaults. For example, {"name":"x"} ends at
            // 0xFFFFFFFE, so time becomes -1L and message becomes "", not the 0L and null held in
            // the locals.
            val constructor = constructorRef ?: EventData::class.java.getDeclaredConstructor(
                String::class.java, Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(name, time, message, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EventData?) {
        // All three keys are always written, so reading {} and writing it back yields name "",
        // time -1 and message "".
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name"); stringAdapter.toJson(writer, value.name)
        writer.name("time"); longAdapter.toJson(writer, value.time)
        writer.name("message"); stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
