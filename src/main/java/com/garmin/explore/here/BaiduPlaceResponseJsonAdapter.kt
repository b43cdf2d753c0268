/*
 * Reads and writes a BaiduPlaceResponse, a JSON object whose single required key "result" holds
 * one POI, parsed by the BaiduPOI adapter that Moshi supplies. Other keys are skipped on read, and
 * toJson writes only "result".
 */
package com.garmin.explore.here

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class BaiduPlaceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaiduPlaceResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val poiAdapter: JsonAdapter<BaiduPOI> = moshi.adapter(BaiduPOI::class.java, emptySet(),
      "result")

  override fun fromJson(reader: JsonReader): BaiduPlaceResponse {
    var poi: BaiduPOI? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Both failure cases throw: a JSON null throws here, and a key that never appears throws
        // after endObject.
        0 -> poi = poiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BaiduPlaceResponse(
        result = poi ?: throw Util.missingProperty("result", "result", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BaiduPlaceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    poiAdapter.toJson(writer, value_.result)
    writer.endObject()
  }

  override fun toString(): String {
    // 40 = 21 for the prefix + 18 for "BaiduPlaceResponse" + 1 for ')'.
    return buildString(40) {
      append("GeneratedJsonAdapter(")
      append("BaiduPlaceResponse")
      append(')')
    }
  }
}
