/*
 * Converts V1ChangesJson to and from a JSON object keyed Presets, QuickTexts and Social, using one
 * Date adapter for all three values. Unlike the social-address adapter, it accepts both missing
 * keys and JSON nulls and turns them into null fields.
 */
package com.garmin.explore.sync

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import java.util.Date

class V1ChangesJsonJsonAdapter(moshi: Moshi) : JsonAdapter<V1ChangesJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Presets", "QuickTexts", "Social")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(), "presets")

  override fun fromJson(reader: JsonReader): V1ChangesJson {
    var presets: Date? = null
    var quickTexts: Date? = null
    var social: Date? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Nothing here is checked for null, so a null from dateAdapter is stored as is. A key seen
        // twice keeps its later value because each match overwrites the local.
        0 -> presets = dateAdapter.fromJson(reader)
        1 -> quickTexts = dateAdapter.fromJson(reader)
        2 -> social = dateAdapter.fromJson(reader)
        -1 -> {
          // Any key outside options is skipped together with its value and never reaches the
          // result.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return V1ChangesJson(
        presets = presets,
        quickTexts = quickTexts,
        social = social
    )
  }

  override fun toJson(writer: JsonWriter, value: V1ChangesJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Presets")
    // Every key is always written, including for null dates, which are handed to dateAdapter
    // unchanged.
    dateAdapter.toJson(writer, value.presets)
    writer.name("QuickTexts")
    dateAdapter.toJson(writer, value.quickTexts)
    writer.name("Social")
    dateAdapter.toJson(writer, value.social)
    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(35).append("GeneratedJsonAdapter(").append("V1ChangesJson")
        .append(')').toString()
  }
}
