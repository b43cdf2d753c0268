/*
 * Maps a City to and from a JSON object with the keys language, preferred and value. Every key is
 * optional: fromJson starts each property at null, fills it when its key appears and skips all
 * other keys. toJson writes all three keys.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class CityJsonAdapter(moshi: Moshi) : JsonAdapter<City>() {
  private val options: JsonReader.Options = JsonReader.Options.of("language", "preferred", "value")

  /**
   * Reused for both language and value.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "language")

  /**
   * Boxed Boolean type, so a JSON null for preferred reads as null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "preferred")

  override fun fromJson(reader: JsonReader): City {
    var language: String? = null
    var preferred: Boolean? = null
    var value: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value wins, because each branch simply reassigns.
        0 -> language = stringAdapter.fromJson(reader)
        1 -> preferred = booleanAdapter.fromJson(reader)
        2 -> value = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return City(
        language = language,
        preferred = preferred,
        value = value
    )
  }

  override fun toJson(writer: JsonWriter, value_: City?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("preferred")
    booleanAdapter.toJson(writer, value_.preferred)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }

  override fun toString(): String {
    // 26 = 21 for the prefix + 4 for "City" + 1 for ')'.
    return buildString(26) {
      append("GeneratedJsonAdapter(")
      append("City")
      append(')')
    }
  }
}
