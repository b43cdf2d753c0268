/*
 * Reads and writes WebCollectionListModelImpl.Change with Moshi. UnitId and the parts go to
 * adapters obtained from the same Moshi instance, so their JSON shape is decided there.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import device.unit.UnitId
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonDataExceptions

class WebCollectionListModelImpl_ChangeJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebCollectionListModelImpl.Change>() {
  private val options: JsonReader.Options = JsonReader.Options.of("UnitId", "Parts")

  private val unitIdAdapter: JsonAdapter<UnitId> = moshi.adapter(UnitId::class.java, emptySet(),
      "id")

  private val partsAdapter: JsonAdapter<List<WebCollectionListPartJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WebCollectionListPartJson::class.java), emptySet(), "parts")

  override fun fromJson(reader: JsonReader): WebCollectionListModelImpl.Change {
    var id: UnitId? = null
    var parts: List<WebCollectionListPartJson>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Both keys are required: a null value throws unexpectedNull inside the loop, and a missing
      // key throws missingProperty once the object ends.
      when (reader.selectName(options)) {
        0 -> id = unitIdAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("id", "UnitId", reader)
        1 -> parts = partsAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("parts", "Parts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing properties are checked in declaration order, so an object that lacks both keys
    // reports UnitId first.
    return WebCollectionListModelImpl.Change(id = id ?: throw
        JsonDataExceptions.missingProperty("id", "UnitId", reader), parts = parts ?: throw
        JsonDataExceptions.missingProperty("parts", "Parts", reader))
  }

  /**
   * Fields are written in the fixed order UnitId then Parts, whatever order they were read in.
   */
  override fun toJson(writer: JsonWriter, value_: WebCollectionListModelImpl.Change?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("UnitId")
    unitIdAdapter.toJson(writer, value_.id)
    writer.name("Parts")
    partsAdapter.toJson(writer, value_.parts)
    writer.endObject()
  }

  /**
   * 55 is the exact result length: 21 prefix characters, 33 for the nested class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("WebCollectionListModelImpl.Change").append(')') }
}
