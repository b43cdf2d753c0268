/*
 * Converts a JSON object holding "UnitId" and "Changes" into
 * TalbeTraResponseModelUnitIdImpl.ChangeSet and back with Moshi. The constructor fetches one
 * adapter per property from the given Moshi. fromJson and toJson hand each value to those
 * adapters, so this class only handles the surrounding object and its key names. Reading accepts
 * the keys in any order and skips unknown ones, but fails when either key is null or absent.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import device.unit.UnitId

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

internal class TalbeTraResponseModelUnitIdImpl_ChangeSetJsonAdapter(moshi: Moshi) : JsonAdapter<TalbeTraResponseModelUnitIdImpl.ChangeSet>() {
  /**
   * Position in this list is the number selectName returns: "UnitId" gives 0 and "Changes" gives
   * 1. Matching is case-sensitive, so a key written "unitId" returns -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UnitId", "Changes")

  private val unitIdAdapter: JsonAdapter<UnitId> = moshi.adapter(UnitId::class.java,
      emptySet(), "id")

  private val changesAdapter: JsonAdapter<List<TalbeTraResponseModelImplChange>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TalbeTraResponseModelImplChange::class.java), emptySet(), "changes")

  public override fun fromJson(reader: JsonReader): TalbeTraResponseModelUnitIdImpl.ChangeSet {
    var unitId: UnitId? = null
    var changes: List<TalbeTraResponseModelImplChange>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> unitId = unitIdAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("id", "UnitId", reader)
        1 -> changes = changesAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("changes", "Changes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both checks run only after the loop, so a key that appears twice keeps its later value. An
    // object that lacks "Changes" fails here with a missing-property error.
    return TalbeTraResponseModelUnitIdImpl.ChangeSet(
        id = unitId ?: throw Util.missingProperty("id", "UnitId", reader),
        changes = changes ?: throw Util.missingProperty("changes", "Changes", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TalbeTraResponseModelUnitIdImpl.ChangeSet?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("UnitId")
    unitIdAdapter.toJson(writer, value_.id)
    writer.name("Changes")
    changesAdapter.toJson(writer, value_.changes)
    writer.endObject()
  }

  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("TalbeTraResponseModelUnitIdImpl.ChangeSet").append(')') }
}
