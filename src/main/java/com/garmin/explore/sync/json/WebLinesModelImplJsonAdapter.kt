/*
 * Reads and writes a WebLinesModelImpl as a JSON object with one required key, Changed. The list
 * inside is handed whole to a list adapter that Moshi resolves at construction. Unknown keys are
 * skipped, and a null or missing Changed throws.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

@Suppress("unused")
class WebLinesModelImplJsonAdapter(moshi: Moshi) : JsonAdapter<WebLinesModelImpl>() {
  /**
   * Index 0 is the only match, and any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Changed")

  /**
   * Types.newParameterizedType keeps the element type, so each element is decoded as a Change
   * rather than as a raw map.
   */
  private val changedAdapter: JsonAdapter<List<WebLinesModelImpl.Change>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WebLinesModelImpl.Change::class.java), emptySet(), "changed")

  override fun fromJson(reader: JsonReader): WebLinesModelImpl {
    var changed: List<WebLinesModelImpl.Change>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for Changed is rejected, while an empty array gives an empty list.
        0 -> changed = changedAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("changed", "Changed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The reader has already passed the closing brace, so a missing Changed is reported after the
    // whole object is read.
    return WebLinesModelImpl(
        changed = changed ?: throw Util.missingProperty("changed", "Changed", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebLinesModelImpl?) {
    // A null model is refused, and nullSafe is the way to allow one.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Changed")
    changedAdapter.toJson(writer, value_.changed)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(")
      append("WebLinesModelImpl")
      append(')')
    }
}
