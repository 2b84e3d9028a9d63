// Moshi's generated adapter for UiState, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UiStateJsonAdapter(moshi: Moshi) : JsonAdapter<UiState>() {
    /**
     * Only playerStateList is matched by name; selectName returns 0 for it and -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playerStateList")
    /**
     * Reads and writes the whole list, with each element going through the adapter this Moshi
     * instance resolves for UiState.PlayerState.
     */
    private val mutableListOfPlayerStateAdapter: JsonAdapter<MutableList<UiState.PlayerState>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, UiState.PlayerState::class.java), emptySet(), "playerStateList")
    @Volatile
    private var constructorRef: Constructor<UiState>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "UiState" + ")"

    override fun fromJson(reader: JsonReader): UiState {
        // All bits start set, and reading playerStateList clears bit 0, so a bit still set means
        // that field takes its declared default.
        var localMask = -1
        reader.beginObject()
        var playerStateList: MutableList<UiState.PlayerState>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for the list throws instead of being stored.
                0 -> { playerStateList = mutableListOfPlayerStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playerStateList", "playerStateList", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
            }
        }
        reader.endObject()
        // For example, {"playerStateList":[]} clears bit 0, the mask equals 0xFFFFFFFE, and the
        // plain constructor runs. {} leaves the mask at -1, and the masked constructor below
        // supplies the default empty list.
        if (localMask == 0xFFFFFFFE.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return UiState(playerStateList as MutableList<UiState.PlayerState>)
        } else {
            val constructor = constructorRef ?: UiState::class.java.getDeclaredConstructor(
                MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(playerStateList, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: UiState?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // The key is written even for an empty list, giving {"playerStateList":[]}.
        writer.name("playerStateList"); mutableListOfPlayerStateAdapter.toJson(writer, value.playerStateList)
        writer.endObject()
    }
}
