/*
 * Reads and writes the top-level TalbeTraResponseModelUuidImpl object, whose one known key is
 * "Changed". The list adapter taken from Moshi in the constructor decodes the whole array and
 * passes each element to the ChangeSet adapter that Moshi resolves, so one fromJson call yields
 * the complete response. Any other key is skipped, and a null or missing "Changed" makes the read
 * fail.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

internal class TalbeTraResponseModelUuidImplJsonAdapter(moshi: Moshi) : JsonAdapter<TalbeTraResponseModelUuidImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Changed")

  private val changedAdapter: JsonAdapter<List<TalbeTraResponseModelUuidImpl.ChangeSet>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TalbeTraResponseModelUuidImpl.ChangeSet::class.java), emptySet(), "changed")

  public override fun fromJson(reader: JsonReader): TalbeTraResponseModelUuidImpl {
    var changed: List<TalbeTraResponseModelUuidImpl.ChangeSet>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A "Changed" key that is present with a null value is rejected here, while an empty array
        // is accepted and gives an empty list.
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
    // Absence is judged only after endObject, so an input of {} fails with a missing-property
    // error instead of producing an empty list.
    return TalbeTraResponseModelUuidImpl(
        changed = changed ?: throw Util.missingProperty("changed", "Changed", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TalbeTraResponseModelUuidImpl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Changed")
    changedAdapter.toJson(writer, value_.changed)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("TalbeTraResponseModelUuidImpl").append(')') }
}
