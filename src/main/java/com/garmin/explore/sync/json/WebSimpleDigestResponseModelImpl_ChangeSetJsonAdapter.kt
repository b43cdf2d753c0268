/*
 * Maps a one-key JSON object, {"UUID": ...}, to WebSimpleDigestResponseModelImpl.ChangeSet and
 * back. The UUID text is converted by the UUID adapter that Moshi supplies at construction. UUID
 * is the only required field, and unknown keys are skipped.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.util.UUID
import com.squareup.moshi.JsonWriter

public class WebSimpleDigestResponseModelImpl_ChangeSetJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebSimpleDigestResponseModelImpl.ChangeSet>() {
  /**
   * UUID is index 0, and any other key returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("UUID")

  private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "id")

  override fun fromJson(reader: JsonReader): WebSimpleDigestResponseModelImpl.ChangeSet {
    var id: UUID? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for UUID throws at once instead of leaving id unset.
        0 -> id = uuidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "UUID", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no UUID key, such as {}, fails here with a missing-property error.
    return WebSimpleDigestResponseModelImpl.ChangeSet(
        id = id ?: throw Util.missingProperty("id", "UUID", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebSimpleDigestResponseModelImpl.ChangeSet?) {
    // Writing null is refused, and nullSafe is needed to emit it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("UUID")
    uuidAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(")
      append("WebSimpleDigestResponseModelImpl.ChangeSet")
      append(')')
    }
}
