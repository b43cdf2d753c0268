/*
 * Converts ReleaseNote to and from JSON with Moshi, using one String adapter for version and one
 * List<String> adapter for changeLog. fromJson reads keys in any order and skips unknown ones.
 * Only after endObject does it check that both keys were present. toJson writes version, then
 * changeLog.
 */
package com.garmin.omt.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ReleaseNoteJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReleaseNote>() {
  /**
   * Index 0 is version and 1 is changeLog, matching the when branches below; selectName returns -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version", "changeLog")

  private val versionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val changeLogAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "changeLog")

  override fun fromJson(reader: JsonReader): ReleaseNote {
    var version: String? = null
    var changeLog: List<String>? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, so {"version":"a","version":"b"} ends with
    // version b.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for version throws here instead of being kept, since
          // ReleaseNote.version is non-null.
          version = versionAdapter.fromJson(reader) ?: throw unexpectedNull("version", "version",
              reader)
        }
        1 -> {
          changeLog = changeLogAdapter.fromJson(reader) ?: throw unexpectedNull("changeLog",
              "changeLog", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"version":"a"} passes the loop but throws missingProperty for changeLog at this
    // point.
    return ReleaseNote(
        version = version ?: throw missingProperty("version", "version", reader),
        changeLog = changeLog ?: throw missingProperty("changeLog", "changeLog", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReleaseNote?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    versionAdapter.toJson(writer, value_.version)
    writer.name("changeLog")
    changeLogAdapter.toJson(writer, value_.changeLog)
    writer.endObject()
  }

  /**
   * The result is GeneratedJsonAdapter(ReleaseNote); the 33 is only the builder's starting
   * capacity.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ReleaseNote")
      append(')')
    }
}
