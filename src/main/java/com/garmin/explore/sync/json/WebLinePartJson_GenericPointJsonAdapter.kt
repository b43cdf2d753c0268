/*
 * Converts a single track point to and from a JSON object with capitalized keys, where latitude
 * and longitude are required and every other field is optional. fromJson reads keys through the
 * options table into locals and calls the constructor with all ten values, so absent optional
 * fields become null rather than any default. toJson writes the same ten keys in the same order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class WebLinePartJson_GenericPointJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebLinePartJson.GenericPoint>() {
  /**
   * A name's position in this list is its branch number in fromJson, so the list must stay aligned
   * with the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Latitude", "Longitude",
      "Altitude", "Timestamp", "HeartRate", "Cadence", "Temperature", "Speed", "StartFlag",
      "AssetState")

  /**
   * This non-null Double adapter is used for both coordinates.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  /**
   * Shared by Altitude, Temperature and Speed.
   */
  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "altitude")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timestamp")

  /**
   * Serves HeartRate and Cadence. Moshi's byte adapter accepts integers from -128 to 255, stores
   * them as a signed byte and writes back the value masked with 0xff. A heart rate of 200 is
   * therefore held as -56 and written out again as 200, while 256 is rejected.
   */
  private val byteAdapter: JsonAdapter<Byte?> = moshi.adapter(Byte::class.javaObjectType,
      emptySet(), "heartRate")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "startFlag")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "assetState")

  override fun fromJson(reader: JsonReader): WebLinePartJson.GenericPoint {
    var latitude: Double? = null
    var longitude: Double? = null
    var altitude: Float? = null
    var timestamp: Long? = null
    var heartRate: Byte? = null
    var cadence: Byte? = null
    var temperature: Float? = null
    var speed: Float? = null
    var startFlag: Boolean? = null
    var assetState: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A coordinate given as JSON null throws immediately. A coordinate that is missing throws
        // missingProperty after the object ends.
        0 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "Latitude", reader)
        1 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude", "Longitude", reader)
        2 -> altitude = floatAdapter.fromJson(reader)
        3 -> timestamp = longAdapter.fromJson(reader)
        4 -> heartRate = byteAdapter.fromJson(reader)
        5 -> cadence = byteAdapter.fromJson(reader)
        6 -> temperature = floatAdapter.fromJson(reader)
        7 -> speed = floatAdapter.fromJson(reader)
        8 -> startFlag = booleanAdapter.fromJson(reader)
        9 -> assetState = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No bitmask or defaults constructor is used here: optional fields absent from the input are
    // passed as null explicitly.
    return WebLinePartJson.GenericPoint(
        latitude = latitude ?: throw Util.missingProperty("latitude", "Latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "Longitude", reader),
        altitude = altitude,
        timestamp = timestamp,
        heartRate = heartRate,
        cadence = cadence,
        temperature = temperature,
        speed = speed,
        startFlag = startFlag,
        assetState = assetState)
  }

  /**
   * Null optional fields go through the nullable adapters, so whether their keys appear in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, point: WebLinePartJson.GenericPoint?) {
    if (point == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Latitude")
    doubleAdapter.toJson(writer, point.latitude)
    writer.name("Longitude")
    doubleAdapter.toJson(writer, point.longitude)
    writer.name("Altitude")
    floatAdapter.toJson(writer, point.altitude)
    writer.name("Timestamp")
    longAdapter.toJson(writer, point.timestamp)
    writer.name("HeartRate")
    byteAdapter.toJson(writer, point.heartRate)
    writer.name("Cadence")
    byteAdapter.toJson(writer, point.cadence)
    writer.name("Temperature")
    floatAdapter.toJson(writer, point.temperature)
    writer.name("Speed")
    floatAdapter.toJson(writer, point.speed)
    writer.name("StartFlag")
    booleanAdapter.toJson(writer, point.startFlag)
    writer.name("AssetState")
    intAdapter.toJson(writer, point.assetState)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(WebLinePartJson.GenericPoint)"
}
