// Moshi's generated adapter for BaseInfo.AppInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes AppInfo as a three-key object; the two strings share one adapter, and
 * versionNumber uses the primitive int adapter.
 */
class BaseInfo_AppInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfo.AppInfo>() {
    /**
     * Index order drives the case numbers and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "appVersion", "versionNumber")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "versionNumber")
    @Volatile
    private var constructorRef: Constructor<BaseInfo.AppInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaseInfo.AppInfo" + ")"

    override fun fromJson(reader: JsonReader): BaseInfo.AppInfo {
        var localMask = -1
        reader.beginObject()
        var appId: String? = null
        var appVersion: String? = null
        // The 0 is only a placeholder. If the key is absent, bit 2 stays set and the defaults
        // constructor puts in -1, so {"appId":"a","appVersion":"1"} ends with mask 0xFFFFFFFC and
        // versionNumber -1.
        var versionNumber: Int? = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion", "appVersion", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                // A JSON null for versionNumber throws instead of falling back to -1, and so does
                // a null for either string.
                2 -> { versionNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionNumber", "versionNumber", reader); localMask = localMask and 0xFFFFFFFB.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means the low three bits are cleared: all three keys were present, so no
        // reflection is needed.
        if (localMask == 0xFFFFFFF8.toInt()) {
            return BaseInfo.AppInfo(appId as String, appVersion as String, versionNumber as Int)
        } else {
            // The parameters are the three property types, then the int mask and the marker; the
            // constructor is looked up once and cached in the volatile field.
            val constructor = constructorRef ?: BaseInfo.AppInfo::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(appId, appVersion, versionNumber, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseInfo.AppInfo?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("appId"); stringAdapter.toJson(writer, value.appId)
        writer.name("appVersion"); stringAdapter.toJson(writer, value.appVersion)
        // Every key is written, so an unset version goes out as -1 rather than being left out.
        writer.name("versionNumber"); intAdapter.toJson(writer, value.versionNumber)
        writer.endObject()
    }
}
