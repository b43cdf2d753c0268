/*
 * Reads and writes a BaiduSearchResponse whose required "results" key holds a JSON array of POIs.
 * Each array element is parsed by whatever adapter Moshi supplies for BaiduPOI. Unknown keys are
 * skipped, and toJson writes only "results".
 */
package com.garmin.explore.here

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class BaiduSearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaiduSearchResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("results")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi builds a list adapter for BaiduPOI
   * rather than a raw List.
   */
  private val resultsAdapter: JsonAdapter<List<BaiduPOI>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BaiduPOI::class.java), emptySet(),
      "results")

  override fun fromJson(reader: JsonReader): BaiduSearchResponse {
    var results: List<BaiduPOI>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array is accepted and gives an empty list; only a JSON null or a missing key
        // throws.
        0 -> results = resultsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
            "results", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BaiduSearchResponse(
        results = results ?: throw Util.missingProperty("results", "results", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BaiduSearchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    resultsAdapter.toJson(writer, value_.results)
    writer.endObject()
  }

  override fun toString(): String {
    // 41 = 21 for the prefix + 19 for "BaiduSearchResponse" + 1 for ')'.
    return buildString(41) {
      append("GeneratedJsonAdapter(")
      append("BaiduSearchResponse")
      append(')')
    }
  }
}
