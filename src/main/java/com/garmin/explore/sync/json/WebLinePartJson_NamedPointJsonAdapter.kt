/*
 * Converts between a JSON object with capitalised keys and a WebLinePartJson.NamedPoint. Moshi is
 * used only at construction, to fetch four delegate adapters that the fields share by value type.
 * fromJson reads keys in any order into local nullable variables and skips unknown keys. It builds
 * the point only after the object closes, and only Latitude and Longitude must be present. toJson
 * writes all nine keys in a fixed order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

public class WebLinePartJson_NamedPointJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebLinePartJson.NamedPoint>() {
  /**
   * Each name's position here is the index that selectName returns, so the order must match the
   * when branches in fromJson: "Altitude" is 3 and "GenericPointIndex" is 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Latitude", "Longitude", "Name",
      "Altitude", "Icon", "FitType", "MessageIndex", "Distance", "GenericPointIndex")

  /**
   * Latitude and longitude share this adapter, and fromJson rejects a JSON null from it instead of
   * storing it.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * javaObjectType asks for the boxed Float so that the adapter can yield null; altitude and
   * distance share it.
   */
  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "altitude")

  /**
   * The boxed Int adapter is shared by icon, fitType, messageIndex and genericSyncPointIndex.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "icon")

  override fun fromJson(reader: JsonReader): WebLinePartJson.NamedPoint {
    var latitude: Double? = null
    var longitude: Double? = null
    var name: String? = null
    var altitude: Float? = null
    var icon: Int? = null
    var fitType: Int? = null
    var messageIndex: Int? = null
    var distance: Float? = null
    // This local is filled from the JSON key GenericPointIndex, which is named differently from
    // the property.
    var genericSyncPointIndex: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so for {"Icon":1,"Icon":2} icon ends as 2.
      when (reader.selectName(options)) {
        // An explicit null fails here with both the property and the JSON name, while a key that
        // never appears fails later when the point is built.
        0 -> latitude = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("latitude", "Latitude", reader)
        1 -> longitude = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("longitude", "Longitude", reader)
        2 -> name = stringAdapter.fromJson(reader)
        3 -> altitude = floatAdapter.fromJson(reader)
        4 -> icon = intAdapter.fromJson(reader)
        5 -> fitType = intAdapter.fromJson(reader)
        6 -> messageIndex = intAdapter.fromJson(reader)
        7 -> distance = floatAdapter.fromJson(reader)
        8 -> genericSyncPointIndex = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returned -1 without consuming the name, so both the name and its value are
          // skipped to reach the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence of a required key can only be known once the whole object is read, so the check
    // happens here.
    return WebLinePartJson.NamedPoint(
        latitude = latitude ?: throw Util.missingProperty("latitude", "Latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "Longitude", reader),
        name = name,
        altitude = altitude,
        icon = icon,
        fitType = fitType,
        messageIndex = messageIndex,
        distance = distance,
        genericSyncPointIndex = genericSyncPointIndex
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebLinePartJson.NamedPoint?) {
    // This adapter has no null encoding of its own, so callers must wrap it with nullSafe to
    // accept null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("Longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("Name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("Altitude")
    floatAdapter.toJson(writer, value_.altitude)
    writer.name("Icon")
    intAdapter.toJson(writer, value_.icon)
    writer.name("FitType")
    intAdapter.toJson(writer, value_.fitType)
    writer.name("MessageIndex")
    intAdapter.toJson(writer, value_.messageIndex)
    writer.name("Distance")
    floatAdapter.toJson(writer, value_.distance)
    writer.name("GenericPointIndex")
    intAdapter.toJson(writer, value_.genericSyncPointIndex)
    writer.endObject()
  }

  /**
   * The capacity of 48 only presizes the builder and does not change the text.
   */
  override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(")
    append("WebLinePartJson.NamedPoint")
    append(')')
  }
}
