/*
 * Maps a JSON object with "UUID" and "Changes" keys to TalbeTraResponseModelUuidImpl.ChangeSet and
 * back, and differs from the UnitId variant only in the identifier's type. The UUID is parsed and
 * printed by whatever adapter the supplied Moshi returns for java.util.UUID, so its JSON form is
 * set by that Moshi. When reading, both keys must be present and non-null, and extra keys are
 * dropped.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

import java.util.UUID

internal class TalbeTraResponseModelUuidImpl_ChangeSetJsonAdapter(moshi: Moshi) : JsonAdapter<TalbeTraResponseModelUuidImpl.ChangeSet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("UUID", "Changes")

  private val idAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "id")

  private val changesAdapter: JsonAdapter<List<TalbeTraResponseModelImplChange>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TalbeTraResponseModelImplChange::class.java), emptySet(), "changes")

  public override fun fromJson(reader: JsonReader): TalbeTraResponseModelUuidImpl.ChangeSet {
    var id: UUID? = null
    var changes: List<TalbeTraResponseModelImplChange>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 matches "UUID" exactly. A JSON null there throws at once, and the error names
        // both the property id and the JSON key UUID.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "UUID", reader)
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
    return TalbeTraResponseModelUuidImpl.ChangeSet(
        id = id ?: throw Util.missingProperty("id", "UUID", reader),
        changes = changes ?: throw Util.missingProperty("changes", "Changes", reader)
    )
  }

  /**
   * Output always puts "UUID" before "Changes", whatever order the input had. A null value throws,
   * so callers that need optional ChangeSets use the nullSafe() wrapper named in the message.
   */
  public override fun toJson(writer: JsonWriter, value_: TalbeTraResponseModelUuidImpl.ChangeSet?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("UUID")
    idAdapter.toJson(writer, value_.id)
    writer.name("Changes")
    changesAdapter.toJson(writer, value_.changes)
    writer.endObject()
  }

  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("TalbeTraResponseModelUuidImpl.ChangeSet").append(')') }
}
