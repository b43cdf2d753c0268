package com.garmin.explore.sync.json

import br.b_2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import zq.g_2
import zq.h_2

import java.util.UUID
import zq.*

internal class TalbeTraResponseModelUuidImpl_ChangeSetJsonAdapter(moshi: Moshi) : JsonAdapter<TalbeTraResponseModelUuidImpl.ChangeSet>() {
  /**
   * Option order fixes the branch numbers in fromJson: 0 is "UUID", 1 is "Changes".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UUID", "Changes")

  private val idAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "id")

  private val changesAdapter: JsonAdapter<List<TalbeTraResponseModelImplChange>> =
      moshi.adapter(h_2.j(List::class.java,
      TalbeTraResponseModelImplChange::class.java), emptySet(), "changes")

  public override fun fromJson(reader: JsonReader): TalbeTraResponseModelUuidImpl.ChangeSet {
    var id: UUID? = null
    var changes: List<TalbeTraResponseModelImplChange>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "UUID" or "Changes" throws here instead of leaving the field unset.
        0 -> id = idAdapter.fromJson(reader) ?: throw b_2.w("id", "UUID", reader)
        1 -> changes = changesAdapter.fromJson(reader)
              ?: throw b_2.w("changes", "Changes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required, so a missing one throws here. If a key repeats, the last value wins.
    return TalbeTraResponseModelUuidImpl.ChangeSet(
        id = id ?: throw b_2.n("id", "UUID", reader),
        changes = changes ?: throw b_2.n("changes", "Changes", reader)
    )
  }

  public override fun toJson(writer: g_2, value_: TalbeTraResponseModelUuidImpl.ChangeSet?) {
    // Null input throws; nullable values need this adapter wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.d()
    writer.r("UUID")
    idAdapter.toJson(writer, value_.id)
    writer.r("Changes")
    changesAdapter.toJson(writer, value_.changes)
    writer.i()
  }

  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("TalbeTraResponseModelUuidImpl.ChangeSet").append(')') }
}
