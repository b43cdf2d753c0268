package com.garmin.explore.region.network

import br.b_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import zq.g_2
import zq.h_2
import zq.*

class ConsentInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConsentInfo>() {
  /**
   * selectName returns an index into this list: 0 for "Location", 1 for "Consents". Reordering it
   * breaks the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Location", "Consents")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "location")

  private val consentsAdapter: JsonAdapter<List<Consents>> =
      moshi.adapter<List<Consents>>(h_2.j(List::class.java, Consents::class.java),
          emptySet(), "consents")

  /**
   * Capacity 33 is the exact length: 21 + 11 + 1 characters.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ConsentInfo").append(')') }

  override fun fromJson(reader: JsonReader): ConsentInfo {
    var location: String? = null
    var consents: List<Consents>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped. If a key repeats, the last value wins.
      when (reader.selectName(options)) {
        0 -> {
            // A key that is present but null throws at once.
            location = stringAdapter.fromJson(reader) ?: throw b_2.w("location", "Location",
                reader)
          }
        1 -> {
            consents = consentsAdapter.fromJson(reader) ?: throw b_2.w("consents",
                "Consents", reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // A missing key is only caught here, after the whole object has been read.
    return ConsentInfo(
        location = location ?: throw b_2.n("location", "Location", reader),
        consents = consents ?: throw b_2.n("consents", "Consents", reader)
    )
  }

  override fun toJson(writer: g_2, value: ConsentInfo?) {
    // A null value is refused rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.d()
    writer.r("Location")
    stringAdapter.toJson(writer, value.location)
    writer.r("Consents")
    consentsAdapter.toJson(writer, value.consents)
    writer.i()
  }
}
