/*
 * Reads and writes DeviceAbilities with Moshi under the key EventSet. fromJson records in a bit
 * mask whether EventSet was read. If it was, the data class constructor is called directly. If
 * not, a constructor that also takes the mask is looked up once and cached, so the class's default
 * empty list applies.
 */
package com.brirolin.feature.video.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceAbilitiesJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceAbilities>() {
  private val options: JsonReader.Options = JsonReader.Options.of("EventSet")

  private val eventSetAdapter: JsonAdapter<List<List<String>>> =
      moshi.adapter<List<List<String>>>(Types.newParameterizedType(MutableList::class.java,
      Types.newParameterizedType(MutableList::class.java, String::class.java)), emptySet(),
      "eventSet")

  @Volatile
  private var constructorRef: Constructor<DeviceAbilities>? = null

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeviceAbilities").append(')') }

  public override fun fromJson(reader: JsonReader): DeviceAbilities {
    var eventSet: List<List<String>>? = null
    // Every bit starts set, and clearing bit 0 records that EventSet was present, so -1 means it
    // was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for EventSet throws rather than falling back to the default.
          eventSet = eventSetAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("eventSet", "EventSet", reader)
          // Mark eventSet as present
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means only bit 0 was cleared, so input containing EventSet takes this path, while
    // {} leaves -1 and takes the else branch.
    if (mask0 == 0xfffffffe.toInt()) {
      return DeviceAbilities(
          eventSet = eventSet as List<List<String>>
          )
    } else {
      // Missing fields fall back to the constructor's default values
      val localConstructor: Constructor<DeviceAbilities> = this.constructorRef ?:
          DeviceAbilities::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // With mask -1 the constructor uses its default for eventSet, so {} yields an empty list
      // even though eventSet here is still null.
      return localConstructor.newInstance(
          eventSet,
          mask0,
          /* DefaultConstructorMarker */ null
          )
    }
  }

  public override fun toJson(writer: JsonWriter, value: DeviceAbilities?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("EventSet")
    // EventSet is always written, so an empty list is written as "EventSet": [] rather than
    // omitted.
    eventSetAdapter.toJson(writer, value.eventSet)
    writer.endObject()
  }
}
