/*
 * Maps one change object, with keys UUID, UnitID and Parts, to WebLinesModelImpl.Change and back.
 * UUID and Parts are required: a null value throws while reading, and an absent key throws once
 * the object ends. UnitID stays optional. Unknown keys are skipped, and each value is decoded by a
 * delegate adapter that Moshi supplies at construction.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import device.unit.UnitId
import java.util.UUID
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

public class WebLinesModelImpl_ChangeJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebLinesModelImpl.Change>() {
  /**
   * Indices 0, 1 and 2 here match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UUID", "UnitID", "Parts")

  private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "id")

  /**
   * The nullable type lets a JSON null or an absent UnitID leave unitId as null without an error.
   */
  private val unitIdAdapter: JsonAdapter<UnitId?> = moshi.adapter(UnitId::class.java, emptySet(),
      "unitId")

  private val partsAdapter: JsonAdapter<List<WebLinePartJson>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WebLinePartJson::class.java),
      emptySet(), "parts")

  override fun fromJson(reader: JsonReader): WebLinesModelImpl.Change {
    var id: UUID? = null
    var unitId: UnitId? = null
    var parts: List<WebLinePartJson>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A UUID given as null throws here, naming both the property id and the key UUID.
        0 -> id = uuidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "UUID", reader)
        // No null check is made, so "UnitID": null is accepted.
        1 -> unitId = unitIdAdapter.fromJson(reader)
        2 -> parts = partsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("parts", "Parts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When both required keys are missing, only the first check runs, so the error names id.
    return WebLinesModelImpl.Change(
        id = id ?: throw Util.missingProperty("id", "UUID", reader),
        unitId = unitId,
        parts = parts ?: throw Util.missingProperty("parts", "Parts", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebLinesModelImpl.Change?) {
    // Nulls are refused unless the adapter is wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("UUID")
    uuidAdapter.toJson(writer, value_.id)
    writer.name("UnitID")
    unitIdAdapter.toJson(writer, value_.unitId)
    writer.name("Parts")
    partsAdapter.toJson(writer, value_.parts)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(")
      append("WebLinesModelImpl.Change")
      append(')')
    }
}
