/*
 * Converts Address to and from JSON with Moshi's streaming API. fromJson reads the single "label"
 * key and skips every other key and its value. Label stays null when the key is absent or set to
 * null. toJson always writes that one key.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * data class Address(
 *     val label: String?,
 * )
 * ```
 */
class AddressJsonAdapter(moshi: Moshi) : JsonAdapter<Address>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label")

  /**
   * Although it is named stringAdapter, its type is nullable. A JSON null label is therefore
   * stored as null, not rejected.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "label")

  override fun fromJson(reader: JsonReader): Address {
    var label: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is "label", the only entry in options; every unknown key gives -1.
        0 -> label = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Address(
        label = label)
  }

  override fun toJson(writer: JsonWriter, value_: Address?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.endObject()
  }

  /**
   * The capacity 29 is the length of "GeneratedJsonAdapter(Address)": 21 + 7 + 1.
   */
  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("Address").append(')')
  }
}
