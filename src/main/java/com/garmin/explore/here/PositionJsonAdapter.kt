/*
 * Reads and writes Position as a JSON object with the two numeric keys lat and lng, both of which
 * are required. One Double adapter serves both keys. Any other keys in the input are skipped.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PositionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Position>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

  /**
   * Shared by lat and lng, since both are plain Double values.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "lat")

  override fun toString(): String = "GeneratedJsonAdapter(" + "Position" + ")"

  override fun fromJson(reader: JsonReader): Position {
    var lat: Double? = null
    var lng: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either coordinate throws at once and does not fall back to a default.
        0 -> lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
        1 -> lng = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lng", "lng", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"lng":2.0,"alt":3}, alt is skipped and lat is still null, so missingProperty for lat is
    // thrown here.
    return Position(
        lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
        lng = lng ?: throw Util.missingProperty("lng", "lng", reader)
    )
  }

  /**
   * Always writes lat before lng, whatever order the input had.
   */
  override fun toJson(writer: JsonWriter, position: Position?) {
    if (position == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    doubleAdapter.toJson(writer, position.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, position.lng)
    writer.endObject()
  }
}
