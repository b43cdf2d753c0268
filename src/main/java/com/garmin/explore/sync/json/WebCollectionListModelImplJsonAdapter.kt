/*
 * Reads and writes WebCollectionListModelImpl with Moshi, passing the Changed array to a list
 * adapter obtained from the same Moshi instance for Change elements.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonDataExceptions

class WebCollectionListModelImplJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebCollectionListModelImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Changed")

  private val changedAdapter: JsonAdapter<List<WebCollectionListModelImpl.Change>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WebCollectionListModelImpl.Change::class.java), emptySet(), "changed")

  override fun fromJson(reader: JsonReader): WebCollectionListModelImpl {
    var changed: List<WebCollectionListModelImpl.Change>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Any key other than Changed yields -1 and is skipped along with its value; a repeated
      // Changed key keeps the last list.
      when (reader.selectName(options)) {
        // Changed is required: a null value throws unexpectedNull here and an absent key throws
        // missingProperty after endObject, though an empty array is accepted.
        0 -> changed = changedAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("changed", "Changed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WebCollectionListModelImpl(
        changed = changed ?: throw JsonDataExceptions.missingProperty("changed", "Changed",
        reader))
  }

  override fun toJson(writer: JsonWriter, value_: WebCollectionListModelImpl?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Changed")
    changedAdapter.toJson(writer, value_.changed)
    writer.endObject()
  }

  /**
   * 48 is the exact result length: 21 prefix characters, 26 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WebCollectionListModelImpl").append(')') }
}
