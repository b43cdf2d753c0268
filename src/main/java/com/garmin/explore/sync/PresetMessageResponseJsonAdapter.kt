/*
 * Reads and writes PresetMessageResponse JSON with Moshi, handling the single "Presets" key. Each
 * list element is handed to the adapter Moshi returns for List<PresetMessage>. Unknown keys are
 * skipped, and a missing or null "Presets" value throws.
 */
package com.garmin.explore.sync

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PresetMessageResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PresetMessageResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Presets")
  /**
   * Moshi resolves this parameterized list type, so each element is parsed under the PresetMessage
   * rules, including its required fields.
   */
  private val presetMessagesAdapter: JsonAdapter<List<PresetMessage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PresetMessage::class.java),
      emptySet(), "presetMessages")

  /**
   * 43 is exactly the length of "GeneratedJsonAdapter(PresetMessageResponse)".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PresetMessageResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): PresetMessageResponse {
    var presetMessages: List<PresetMessage>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array gives an empty list and passes; only a null or absent "Presets" fails.
        0 -> presetMessages =
            presetMessagesAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("presetMessages", "Presets", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PresetMessageResponse(
        presetMessages = presetMessages ?: throw
            Util.missingProperty("presetMessages", "Presets", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PresetMessageResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Presets")
    presetMessagesAdapter.toJson(writer, value_.presetMessages)
    writer.endObject()
  }
}
