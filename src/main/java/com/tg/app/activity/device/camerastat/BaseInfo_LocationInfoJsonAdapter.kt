// Moshi's generated adapter for BaseInfo.LocationInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes BaseInfo.LocationInfo as a JSON object with the string keys language, region
 * and timeZone. The only state it keeps between calls is the cached constructor, so one instance
 * can serve many reads.
 */
class BaseInfo_LocationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfo.LocationInfo>() {
    /**
     * Option index 0, 1 and 2 matches bit 0, 1 and 2 of localMask in fromJson, so reordering these
     * names means changing the mask constants too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("language", "region", "timeZone")
    /**
     * One String adapter serves all three fields; "language" is only the field name Moshi reports
     * if it cannot supply the adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "language")
    /**
     * Filled on the first read that lacks a key. Two threads may both look it up, and either
     * result works, so only the lookup cost repeats.
     */
    @Volatile
    private var constructorRef: Constructor<BaseInfo.LocationInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaseInfo.LocationInfo" + ")"

    override fun fromJson(reader: JsonReader): BaseInfo.LocationInfo {
        // All 32 bits start set, and each key that is read clears its own bit. A bit still set at
        // the end marks a parameter that takes its Kotlin default.
        var localMask = -1
        reader.beginObject()
        var language: String? = null
        var region: String? = null
        var timeZone: String? = null
        while (reader.hasNext()) {
            // Unknown keys select -1, and their name and value are skipped. A repeated key
            // overwrites the earlier value and clears the same bit again.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null throws JsonDataException naming the field and path, so
                // null never reaches a non-null property.
                0 -> { language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "language", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                2 -> { timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone", "timeZone", reader); localMask = localMask and 0xFFFFFFFB.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 is -1 with bits 0 to 2 cleared, which means all three keys were read. The
        // plain constructor is used and the casts cannot fail.
        if (localMask == 0xFFFFFFF8.toInt()) {
            return BaseInfo.LocationInfo(language as String, region as String, timeZone as String)
        } else {
            // Kotlin's default-argument constructor takes the three values plus the mask and a
            // marker. For example, {"language":"en"} ends with mask 0xFFFFFFFE, so bits 1 and 2
            // make region and timeZone use their declared defaults, and the nulls passed for them
            // are ignored.
            val constructor = constructorRef ?: BaseInfo.LocationInfo::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(language, region, timeZone, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseInfo.LocationInfo?) {
        // Each write emits all three keys in option order, and a null LocationInfo needs the
        // nullSafe wrapper.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("language"); stringAdapter.toJson(writer, value.language)
        writer.name("region"); stringAdapter.toJson(writer, value.region)
        writer.name("timeZone"); stringAdapter.toJson(writer, value.timeZone)
        writer.endObject()
    }
}
