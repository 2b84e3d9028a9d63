// Moshi's generated adapter for PreviewInstructionInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts PreviewInstructionInfo to and from a JSON object with channel, sendTime and two
 * optional nested first-frame objects.
 */
class PreviewInstructionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewInstructionInfo>() {
    /**
     * The four options map to mask bits 0 to 3 in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channel", "sendTime", "audioFirstFrame", "videoFirstFrame")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "channel")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "sendTime")
    /**
     * One nullable adapter serves both frames, and Moshi supplies the FirstFrameData adapter
     * behind it. Unlike the other fields, these two may hold JSON null.
     */
    private val nullableFirstFrameDataAdapter: JsonAdapter<PreviewInstructionInfo.FirstFrameData?> = moshi.adapter(PreviewInstructionInfo.FirstFrameData::class.java, emptySet(), "audioFirstFrame")
    @Volatile
    private var constructorRef: Constructor<PreviewInstructionInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "PreviewInstructionInfo" + ")"

    override fun fromJson(reader: JsonReader): PreviewInstructionInfo {
        var localMask = -1
        reader.beginObject()
        // channel and sendTime start at 0 and 0L so that newInstance can unbox them; when a key is
        // absent the placeholder is ignored.
        var channel: Int? = 0
        var sendTime: Long? = 0L
        var audioFirstFrame: PreviewInstructionInfo.FirstFrameData? = null
        var videoFirstFrame: PreviewInstructionInfo.FirstFrameData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { channel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel", "channel", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { sendTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sendTime", "sendTime", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                // There is no null check here: an explicit null is stored and still clears bit 2,
                // which gives the same null as the default.
                2 -> { audioFirstFrame = nullableFirstFrameDataAdapter.fromJson(reader); localMask = localMask and 0xFFFFFFFB.toInt() }
                // 0xFFFFFFF7 clears bit 3 for videoFirstFrame.
                3 -> { videoFirstFrame = nullableFirstFrameDataAdapter.fromJson(reader); localMask = localMask and 0xFFFFFFF7.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 is -1 with bits 0 to 3 cleared, meaning all four keys appeared.
        if (localMask == 0xFFFFFFF0.toInt()) {
            return PreviewInstructionInfo(channel as Int, sendTime as Long, audioFirstFrame, videoFirstFrame)
        } else {
            // The constructor takes four values, then the mask and the marker. For example,
            // {"channel":1} ends at 0xFFFFFFFE, so sendTime becomes -1L and both frames become
            // null from the class defaults.
            val constructor = constructorRef ?: PreviewInstructionInfo::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, PreviewInstructionInfo.FirstFrameData::class.java, PreviewInstructionInfo.FirstFrameData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(channel, sendTime, audioFirstFrame, videoFirstFrame, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PreviewInstructionInfo?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("channel"); intAdapter.toJson(writer, value.channel)
        writer.name("sendTime"); longAdapter.toJson(writer, value.sendTime)
        // A null frame is passed to the nullable adapter as a JSON null. JsonWriter drops that
        // null together with its name unless serializeNulls is enabled.
        writer.name("audioFirstFrame"); nullableFirstFrameDataAdapter.toJson(writer, value.audioFirstFrame)
        writer.name("videoFirstFrame"); nullableFirstFrameDataAdapter.toJson(writer, value.videoFirstFrame)
        writer.endObject()
    }
}
