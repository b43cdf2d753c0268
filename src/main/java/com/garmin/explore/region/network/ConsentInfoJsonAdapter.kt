/*
 * Converts ConsentInfo to and from a JSON object with Location and Consents keys, handing each
 * value to an adapter taken from the Moshi instance at construction. Reading collects both fields
 * in any order and skips unknown keys. It builds the object only after the closing brace, so a
 * missing key or a null value fails instead of yielding a partial result. Writing emits both keys
 * in a fixed order.
 */
package com.garmin.explore.region.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class ConsentInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConsentInfo>() {
  /**
   * selectName returns the index in this list, so the 0 and 1 branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Location", "Consents")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "location")

  private val consentsAdapter: JsonAdapter<List<Consents>> =
      moshi.adapter<List<Consents>>(Types.newParameterizedType(List::class.java, Consents::class.java),
          emptySet(), "consents")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ConsentInfo").append(')') }

  override fun fromJson(reader: JsonReader): ConsentInfo {
    var location: String? = null
    var consents: List<Consents>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            location = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location", "Location",
                reader)
          }
        1 -> {
            consents = consentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consents",
                "Consents", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Skipping the value as well as the name leaves the reader on the next key.
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Absence is only checked here, after the loop; an explicit JSON null was already rejected
    // inside the loop, so both checks are needed.
    return ConsentInfo(
        location = location ?: throw Util.missingProperty("location", "Location", reader),
        consents = consents ?: throw Util.missingProperty("consents", "Consents", reader)
    )
  }

  /**
   * Fails on a null value instead of writing JSON null; the message tells callers to wrap the
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: ConsentInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Location")
    stringAdapter.toJson(writer, value.location)
    writer.name("Consents")
    consentsAdapter.toJson(writer, value.consents)
    writer.endObject()
  }
}
