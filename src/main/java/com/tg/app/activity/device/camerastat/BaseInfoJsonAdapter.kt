// Moshi's generated adapter for BaseInfo, in the pattern of CameraViewStatDataJsonAdapter.
package com.tg.app.activity.device.camerastat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes BaseInfo as a JSON object with six keys, each handed to the adapter for its
 * nested class that the Moshi instance supplies.
 */
class BaseInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BaseInfo>() {
    /**
     * A name's index here is both the case number selectName returns in fromJson and the bit it
     * clears in localMask, so this order, the cases and the masks must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userInfo", "device", "app", "phone", "location", "session")
    private val userInfoAdapter: JsonAdapter<BaseInfo.UserInfo> = moshi.adapter(BaseInfo.UserInfo::class.java, emptySet(), "userInfo")
    private val deviceInfoAdapter: JsonAdapter<BaseInfo.DeviceInfo> = moshi.adapter(BaseInfo.DeviceInfo::class.java, emptySet(), "device")
    private val appInfoAdapter: JsonAdapter<BaseInfo.AppInfo> = moshi.adapter(BaseInfo.AppInfo::class.java, emptySet(), "app")
    private val phoneInfoAdapter: JsonAdapter<BaseInfo.PhoneInfo> = moshi.adapter(BaseInfo.PhoneInfo::class.java, emptySet(), "phone")
    private val locationInfoAdapter: JsonAdapter<BaseInfo.LocationInfo> = moshi.adapter(BaseInfo.LocationInfo::class.java, emptySet(), "location")
    private val sessionInfoAdapter: JsonAdapter<BaseInfo.SessionInfo> = moshi.adapter(BaseInfo.SessionInfo::class.java, emptySet(), "session")
    /**
     * Reflective constructor, looked up on the first read that lacks a key and then reused. It is
     * volatile so other threads see it; a race can only cause a second lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BaseInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "BaseInfo" + ")"

    override fun fromJson(reader: JsonReader): BaseInfo {
        // localMask starts as all ones, and reading key i clears bit i, so a set bit means that
        // section was absent. If only userInfo and device arrive, bits 0 and 1 are cleared and the
        // mask ends at 0xFFFFFFFC.
        var localMask = -1
        reader.beginObject()
        var userInfo: BaseInfo.UserInfo? = null
        var device: BaseInfo.DeviceInfo? = null
        var app: BaseInfo.AppInfo? = null
        var phone: BaseInfo.PhoneInfo? = null
        var location: BaseInfo.LocationInfo? = null
        var session: BaseInfo.SessionInfo? = null
        // If a key appears twice, the later value wins; its bit is already cleared.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null for a section throws because the properties are non-null;
                // only an absent key falls back to the default.
                0 -> { userInfo = userInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userInfo", "userInfo", reader); localMask = localMask and 0xFFFFFFFE.toInt() }
                1 -> { device = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device", "device", reader); localMask = localMask and 0xFFFFFFFD.toInt() }
                2 -> { app = appInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader); localMask = localMask and 0xFFFFFFFB.toInt() }
                3 -> { phone = phoneInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone", reader); localMask = localMask and 0xFFFFFFF7.toInt() }
                4 -> { location = locationInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location", "location", reader); localMask = localMask and 0xFFFFFFEF.toInt() }
                5 -> { session = sessionInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session", "session", reader); localMask = localMask and 0xFFFFFFDF.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 is all ones with the low six bits cleared, meaning every key was present, so
        // the plain constructor is called without reflection.
        if (localMask == 0xFFFFFFC0.toInt()) {
            return BaseInfo(userInfo as BaseInfo.UserInfo, device as BaseInfo.DeviceInfo, app as BaseInfo.AppInfo, phone as BaseInfo.PhoneInfo, location as BaseInfo.LocationInfo, session as BaseInfo.SessionInfo)
        } else {
            // This constructor takes the six values, then the int mask and a marker. Each set bit
            // tells it to use that parameter's default, so a null placeholder for an absent
            // section never ends up in the object; with mask 0xFFFFFFFC, app, phone, location and
            // session get defaults.
            val constructor = constructorRef ?: BaseInfo::class.java.getDeclaredConstructor(
                BaseInfo.UserInfo::class.java, BaseInfo.DeviceInfo::class.java, BaseInfo.AppInfo::class.java, BaseInfo.PhoneInfo::class.java, BaseInfo.LocationInfo::class.java, BaseInfo.SessionInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return constructor.newInstance(userInfo, device, app, phone, location, session, localMask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseInfo?) {
        // Null cannot be written; callers who need nulls wrap the adapter with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // All six sections are always written, defaults included, in the same order as options.
        writer.name("userInfo"); userInfoAdapter.toJson(writer, value.userInfo)
        writer.name("device"); deviceInfoAdapter.toJson(writer, value.device)
        writer.name("app"); appInfoAdapter.toJson(writer, value.app)
        writer.name("phone"); phoneInfoAdapter.toJson(writer, value.phone)
        writer.name("location"); locationInfoAdapter.toJson(writer, value.location)
        writer.name("session"); sessionInfoAdapter.toJson(writer, value.session)
        writer.endObject()
    }
}
