// Moshi's generated adapter for BaseInfo.PhoneInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Maps BaseInfo.PhoneInfo to and from a JSON object with the string keys country and osVersion,
 * keeping one cached constructor between reads.
 */
class BaseInfo_PhoneInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfo.PhoneInfo>() {
    /**
     * Index 0 (country) owns mask bit 0, and index 1 (osVersion) owns bit 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("country", "osVersion")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "country")
    @Volatile
    private var constructorRef: Constructor<BaseInfo.PhoneInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaseInfo.PhoneInfo" + ")"

    /**
     * Missing keys are allowed and fall back to the class defaults, while present keys holding
     * null are rejected.
     */
    override fun fromJson(reader: JsonReader): BaseInfo.PhoneInfo {
        var localMask = -1
        reader.beginObject()
        var country: String? = null
        var osVersion: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A null from the string adapter means the JSON held null, which throws through
                // Util.unexpectedNull before reaching any constructor.
                0 -> { country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country", "country", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion", "osVersion", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with its two low bits cleared, so both keys were seen and both locals
        // are non-null.
        if (localMask == 0xFFFFFFFC.toInt()) {
            return BaseInfo.PhoneInfo(country as String, osVersion as String)
        } else {
            // The constructor is looked up at most once per adapter in the usual case. For
            // example, {"osVersion":"13"} ends with mask 0xFFFFFFFE; bit 0 is still set, so
            // country takes its default and the null passed for it is ignored.
            val constructor = constructorRef ?: BaseInfo.PhoneInfo::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(country, osVersion, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseInfo.PhoneInfo?) {
        // Both keys are written every time in the same order, and a null PhoneInfo must go through
        // nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("country"); stringAdapter.toJson(writer, value.country)
        writer.name("osVersion"); stringAdapter.toJson(writer, value.osVersion)
        writer.endObject()
    }
}
