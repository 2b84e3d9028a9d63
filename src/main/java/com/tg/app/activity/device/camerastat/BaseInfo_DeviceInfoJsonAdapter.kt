// Moshi's generated adapter for BaseInfo.DeviceInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes DeviceInfo, using one String adapter for all six keys, including device_id and
 * device_type, which are read and written under those exact names.
 */
class BaseInfo_DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfo.DeviceInfo>() {
    /**
     * A name's index here is its case number in fromJson and the mask bit it clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uuid", "device_id", "originalId", "category", "connectWay", "device_type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uuid")
    @Volatile
    private var constructorRef: Constructor<BaseInfo.DeviceInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaseInfo.DeviceInfo" + ")"

    override fun fromJson(reader: JsonReader): BaseInfo.DeviceInfo {
        var localMask = -1
        reader.beginObject()
        // All six start as null; any that stay absent keep their mask bit set and get the declared
        // empty-string default from the defaults constructor.
        var uuid: String? = null
        var device_id: String? = null
        var originalId: String? = null
        var category: String? = null
        var connectWay: String? = null
        var device_type: String? = null
        // A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit null for any key throws, because every property is a non-null
                // String; only leaving the key out yields "".
                0 -> { uuid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuid", "uuid", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { device_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device_id", "device_id", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                2 -> { originalId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalId", "originalId", reader); localMask = localMask and 0xFFFFFFFB.toInt() }
                3 -> { category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category", "category", reader); localMask = localMask and 0xFFFFFFF7.toInt() }
                4 -> { connectWay = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connectWay", "connectWay", reader); localMask = localMask and 0xFFFFFFEF.toInt() }
                5 -> { device_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device_type", "device_type", reader); localMask = localMask and 0xFFFFFFDF.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 means all six low bits are cleared and every key was present. {"uuid":"x"}
        // clears only bit 0, so the mask ends at 0xFFFFFFFE and the branch below fills the other
        // five with empty strings.
        if (localMask == 0xFFFFFFC0.toInt()) {
            return BaseInfo.DeviceInfo(uuid as String, device_id as String, originalId as String, category as String, connectWay as String, device_type as String)
        } else {
            // The parameters are six Strings, the int mask and the marker, matching the
            // constructor Kotlin provides for default arguments; the lookup is cached after the
            // first use.
            val constructor = constructorRef ?: BaseInfo.DeviceInfo::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The null placeholders passed here are replaced by defaults wherever their mask bit
            // is still set.
            return constructor.newInstance(uuid, device_id, originalId, category, connectWay, device_type, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseInfo.DeviceInfo?) {
        // Null cannot be written directly; callers who need nulls wrap the adapter with
        // nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written even when empty, so the output always carries all six.
        writer.name("uuid"); stringAdapter.toJson(writer, value.uuid)
        writer.name("device_id"); stringAdapter.toJson(writer, value.device_id)
        writer.name("originalId"); stringAdapter.toJson(writer, value.originalId)
        writer.name("category"); stringAdapter.toJson(writer, value.category)
        writer.name("connectWay"); stringAdapter.toJson(writer, value.connectWay)
        writer.name("device_type"); stringAdapter.toJson(writer, value.device_type)
        writer.endObject()
    }
}
