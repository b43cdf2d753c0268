/*
 * Converts SyncInfo to and from a JSON object with SyncURL and Provisioned keys, using String and
 * Boolean adapters from the supplied Moshi. fromJson gathers values in any order, skipping unknown
 * keys, then requires both; toJson writes the two keys in a fixed order.
 */
package com.garmin.explore.region.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class SyncInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SyncInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("SyncURL", "Provisioned")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "syncUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "provisioned")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("SyncInfo").append(')') }

  override fun fromJson(reader: JsonReader): SyncInfo {
    var syncUrl: String? = null
    // Nullable holder, so that an absent key can be told apart from false after the loop.
    var provisioned: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            syncUrl = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("syncUrl", "SyncURL", reader)
          }
        1 -> {
            provisioned = booleanAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("provisioned", "Provisioned", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Example: the input {"SyncURL":"x"} ends the loop with provisioned still null, so
    // missingProperty for Provisioned is thrown.
    return SyncInfo(
        syncUrl = syncUrl ?: throw Util.missingProperty("syncUrl", "SyncURL", reader),
        provisioned = provisioned ?: throw Util.missingProperty("provisioned", "Provisioned", reader)
    )
  }

  /**
   * Keys are written in the same order as options, SyncURL then Provisioned, whatever order they
   * were read in.
   */
  override fun toJson(writer: JsonWriter, value: SyncInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SyncURL")
    stringAdapter.toJson(writer, value.syncUrl)
    writer.name("Provisioned")
    booleanAdapter.toJson(writer, value.provisioned)
    writer.endObject()
  }
}
