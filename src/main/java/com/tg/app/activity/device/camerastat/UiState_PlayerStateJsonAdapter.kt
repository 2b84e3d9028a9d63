// Moshi's generated adapter for UiState.PlayerState, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UiState_PlayerStateJsonAdapter(moshi: Moshi) : JsonAdapter<UiState.PlayerState>() {
    /**
     * Index 0 is time and index 1 is playerState; any other key yields -1 and is skipped along
     * with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("time", "playerState")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "time")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "playerState")
    @Volatile
    private var constructorRef: Constructor<UiState.PlayerState>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "UiState.PlayerState" + ")"

    override fun fromJson(reader: JsonReader): UiState.PlayerState {
        // Bit 0 tracks time and bit 1 tracks playerState; each read clears its bit, so when both
        // are present the mask becomes 0xFFFFFFFC.
        var localMask = -1
        reader.beginObject()
        // These zeros are only placeholders: for each field whose bit stays set, the masked
        // constructor ignores the passed value and uses the class default of -1.
        var time: Long? = 0L
        var playerState: Int? = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for either field throws rather than falling back to -1.
                0 -> { time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { playerState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playerState", "playerState", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
            }
        }
        reader.endObject()
        // For example, {"time":5} clears only bit 0, so the mask is 0xFFFFFFFE and the masked path
        // runs, giving time 5 and playerState -1.
        if (localMask == 0xFFFFFFFC.toInt()) {
            return UiState.PlayerState(time as Long, playerState as Int)
        } else {
            // Looked up once and cached; its parameters are the two fields, the mask and a marker,
            // and the marker is passed as null below.
            val constructor = constructorRef ?: UiState.PlayerState::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(time, playerState, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: UiState.PlayerState?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Both fields are always written, including any -1 defaults.
        writer.name("time"); longAdapter.toJson(writer, value.time)
        writer.name("playerState"); intAdapter.toJson(writer, value.playerState)
        writer.endObject()
    }
}
