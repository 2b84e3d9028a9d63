// Moshi's generated adapter for BaseInfo.UserInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Handles BaseInfo.UserInfo as a JSON object with the single string key userId.
 */
class BaseInfo_UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfo.UserInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("userId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")
    @Volatile
    private var constructorRef: Constructor<BaseInfo.UserInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaseInfo.UserInfo" + ")"

    override fun fromJson(reader: JsonReader): BaseInfo.UserInfo {
        // -1 sets every bit, and only bit 0 tracks whether userId arrived.
        var localMask = -1
        reader.beginObject()
        var userId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for userId throws JsonDataException, but an absent userId is
                // accepted.
                0 -> { userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
            }
        }
        reader.endObject()
        // Bit 0 cleared means userId was read, so the direct constructor receives a non-null
        // String.
        if (localMask == 0xFFFFFFFE.toInt()) {
            return BaseInfo.UserInfo(userId as String)
        } else {
            // Without userId the mask is still -1 here. Kotlin's default-argument constructor sees
            // bit 0 set, substitutes the declared default and ignores the null argument. The
            // lookup runs once and is then kept in constructorRef.
            val constructor = constructorRef ?: BaseInfo.UserInfo::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(userId, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseInfo.UserInfo?) {
        // userId is written unconditionally; there is no path that omits it.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("userId"); stringAdapter.toJson(writer, value.userId)
        writer.endObject()
    }
}
