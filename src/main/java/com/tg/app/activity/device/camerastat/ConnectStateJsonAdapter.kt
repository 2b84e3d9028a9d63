// Moshi's generated adapter for ConnectState, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes ConnectState as an object whose connectionDetails key holds a JSON array of
 * ConnectState.ConnectData objects.
 */
class ConnectStateJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectState>() {
    private val options: JsonReader.Options = JsonReader.Options.of("connectionDetails")
    /**
     * Moshi builds a list adapter for MutableList<ConnectData> and resolves the ConnectData
     * element adapter itself, so each array entry is read and written by that type's adapter.
     */
    private val mutableListOfConnectDataAdapter: JsonAdapter<MutableList<ConnectState.ConnectData>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, ConnectState.ConnectData::class.java), emptySet(), "connectionDetails")
    @Volatile
    private var constructorRef: Constructor<ConnectState>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "ConnectState" + ")"

    override fun fromJson(reader: JsonReader): ConnectState {
        var localMask = -1
        reader.beginObject()
        var connectionDetails: MutableList<ConnectState.ConnectData>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A null array throws. The entries inside the array are handled by the element
                // adapter, not here.
                0 -> { connectionDetails = mutableListOfConnectDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connectionDetails", "connectionDetails", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
            }
        }
        reader.endObject()
        // Bit 0 cleared means the key was present with a non-null array.
        if (localMask == 0xFFFFFFFE.toInt()) {
            // A cast to a generic list cannot be checked at runtime, which is why the warning is
            // suppressed.
            @Suppress("UNCHECKED_CAST")
            return ConnectState(connectionDetails as MutableList<ConnectState.ConnectData>)
        } else {
            // The lookup names MutableList::class.java, which is java.util.List, as the parameter
            // type. For example, {} keeps mask -1, so connectionDetails takes its declared
            // default.
            val constructor = constructorRef ?: ConnectState::class.java.getDeclaredConstructor(
                MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(connectionDetails, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ConnectState?) {
        // The list goes back through the same list adapter, so an empty list is written as [].
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("connectionDetails"); mutableListOfConnectDataAdapter.toJson(writer, value.connectionDetails)
        writer.endObject()
    }
}
