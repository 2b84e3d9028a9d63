/*
 * Reads and writes DeviceConfig as a JSON object with a single openForeSight field, using a bit
 * mask to tell whether that field was present. When it was, the data class constructor is called
 * directly; when it was not, the synthetic defaults constructor is found by reflection once,
 * cached, and called so the Kotlin default applies.
 */
package com.tg.app.activity.device.settings.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("openForeSight")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "openForeSight")

  @Volatile
  private var constructorRef: Constructor<DeviceConfig>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("DeviceConfig").append(')') }

  override fun fromJson(reader: JsonReader): DeviceConfig {
    var openForeSight: Boolean? = false
    // All bits set means no field has been read yet; bit 0 is cleared when openForeSight arrives.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for this field throws instead of falling back to the default.
          openForeSight = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("openForeSight", "openForeSight", reader)
          mask0 = mask0 and 0x01.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, input {} leaves mask0 at -1, so this check fails and bit 0 stays set, which
    // makes the defaults constructor ignore the false above and use true.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DeviceConfig(
        openForeSight = openForeSight!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DeviceConfig> = this.constructorRef ?:
          DeviceConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
        openForeSight,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DeviceConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("openForeSight")
    booleanAdapter.toJson(writer, value_.openForeSight)
    writer.endObject()
  }
}
