/*
 * Converts one line-part object to and from a JSON object with capitalized keys, using Moshi
 * adapters fetched once from the Moshi instance and reused on every call. fromJson walks the
 * object's keys through the options table and keeps each value in a local. It also records in a
 * bitmask which optional keys appeared. After the object closes, it calls the primary constructor
 * when every optional key was present, and otherwise a reflective constructor that applies the
 * class's default values. toJson writes all 31 properties in the same key order, so the options
 * index, the when branches, the mask bits and the constructor argument order must stay aligned.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import java.util.Date

class WebLinePartJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WebLinePartJson>() {
  /**
   * The index of each name here is its branch number in fromJson, and for indices 3 to 30 it is
   * also the mask bit cleared when that key is read, so inserting or reordering names shifts both.
   * Matching is on the exact key, so a lowercase "name" falls into the unknown-name branch and is
   * skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Derived", "TimeStamp",
      "PartType", "NamedPoints", "GenericPoints", "SpatialRefSystem", "RoutingModes",
      "SegmentSport", "SegmentSubSport", "Name", "CreationTime", "Distance", "TotalAscent",
      "TotalDescent", "TimerTime", "ElapsedTime", "MovingTime", "StoppedTime", "MovingSpeed",
      "MaxSpeed", "AverageSpeed", "MaxElevation", "MinElevation", "Calories", "AvgHeartRate",
      "AvgCadence", "Color", "Sport", "SubSport", "AssetType", "TrackingType")

  /**
   * This adapter and the next two serve the only properties that must be present and non-null:
   * Derived, TimeStamp and PartType. Every adapter after them is nullable.
   */
  private val derivedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "derived")

  /**
   * Moshi has no built-in adapter for java.util.Date, so the Moshi instance passed in must have
   * one registered or this lookup fails when the adapter is constructed.
   */
  private val timeStampAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "timeStamp")

  private val partTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "partType")

  private val namedPointsAdapter: JsonAdapter<List<WebLinePartJson.NamedPoint>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WebLinePartJson.NamedPoint::class.java), emptySet(), "namedPoints")

  private val genericPointsAdapter: JsonAdapter<List<WebLinePartJson.GenericPoint>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WebLinePartJson.GenericPoint::class.java), emptySet(), "genericPoints")

  /**
   * This one nullable Int adapter reads and writes every Int? property, not just SpatialRefSystem:
   * the four timing fields, Calories, AvgHeartRate, AvgCadence, Color, Sport, SubSport, AssetType
   * and TrackingType.
   */
  private val coordinateSystemAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "coordinateSystem")

  /**
   * One list adapter serves RoutingModes, SegmentSport and SegmentSubSport, because all three have
   * the same element type.
   */
  private val intListAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "routingModes")

  private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val creationTimeAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
      emptySet(), "creationTime")

  /**
   * This nullable Float adapter is shared by Distance, TotalAscent, TotalDescent, the three speeds
   * and both elevations.
   */
  private val distanceAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "distance")

  @Volatile
  private var constructorRef: Constructor<WebLinePartJson>? = null

  override fun fromJson(reader: JsonReader): WebLinePartJson {
    // All 32 bits start set, and bits 3 to 30 track the optional properties: a cleared bit means
    // that key appeared. Bits 0 to 2, which belong to the required properties, and bit 31 are
    // never touched, which is why the all-present test compares against 0x80000007.
    var mask0 = -1
    // Nullable locals let a key that was never seen be told apart from a value. If a key repeats
    // in the input, the later value overwrites the earlier one.
    var derived: Boolean? = null
    var timeStamp: Date? = null
    var partType: Int? = null
    var namedPoints: List<WebLinePartJson.NamedPoint>? = null
    var genericPoints: List<WebLinePartJson.GenericPoint>? = null
    var coordinateSystem: Int? = null
    var routingModes: List<Int>? = null
    var segmentSport: List<Int>? = null
    var segmentSubSport: List<Int>? = null
    var name: String? = null
    var creationTime: Date? = null
    var distance: Float? = null
    var totalAscent: Float? = null
    var totalDescent: Float? = null
    var timerTime: Int? = null
    var elapsedTime: Int? = null
    var movingTime: Int? = null
    var stoppedTime: Int? = null
    var movingSpeed: Float? = null
    var maxSpeed: Float? = null
    var avgSpeed: Float? = null
    var maxElevation: Float? = null
    var minElevation: Float? = null
    var calories: Int? = null
    var avgHeartRate: Int? = null
    var avgCadence: Int? = null
    var color: Int? = null
    var sport: Int? = null
    var subSport: Int? = null
    var assetType: Int? = null
    var trackingType: Int? = null
    // beginObject throws when the next value is not a JSON object, so an array or a literal here
    // fails before any property is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // Each optional property that was read clears its bit in mask0
      when (reader.selectName(options)) {
        // A required key given as JSON null fails here with unexpectedNull. A required key that is
        // absent fails only after the object ends, with missingProperty.
        0 -> derived = derivedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("derived", "Derived", reader)
        1 -> timeStamp = timeStampAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp", "TimeStamp", reader)
        2 -> partType = partTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partType", "PartType", reader)
        3 -> {
          namedPoints = namedPointsAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the constructor receives null rather
          // than the class's default for this property.
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          genericPoints = genericPointsAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          coordinateSystem = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          routingModes = intListAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          segmentSport = intListAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          segmentSubSport = intListAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          name = nameAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          creationTime = creationTimeAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          distance = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          // Ascent and descent reuse the distance adapter; only the key and the target local
          // differ.
          totalAscent = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          totalDescent = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          // The timing fields share the nullable Int adapter, so each reads as a whole JSON number
          // or null.
          timerTime = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          elapsedTime = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          movingTime = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          stoppedTime = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          movingSpeed = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          maxSpeed = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          avgSpeed = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          maxElevation = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          minElevation = distanceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          calories = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          avgHeartRate = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          avgCadence = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          color = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          sport = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        28 -> {
          subSport = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 28).inv()
        }
        29 -> {
          assetType = coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 29).inv()
        }
        30 -> {
          trackingType= coordinateSystemAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 30).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays. A Moshi reader
          // configured to fail on unknown names throws here instead.
          reader.skipValue()
        }
      }
    }
    // Required properties are checked only after the whole object has been consumed, so the order
    // of keys in the JSON does not matter.
    reader.endObject()
    // For example, if every key except Name arrives, bit 9 (0x200) stays set and mask0 is
    // 0x80000207. This test then fails and the defaults path below runs.
    if (mask0 == 0x80000007.toInt()) {
      // Every optional property was present, so the primary constructor can be called directly
      return WebLinePartJson(
          derived = derived ?: throw Util.missingProperty("derived", "Derived", reader),
          timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "TimeStamp", reader),
          partType = partType ?: throw Util.missingProperty("partType", "PartType", reader),
          namedPoints = namedPoints,
          genericPoints = genericPoints,
          coordinateSystem = coordinateSystem,
          routingModes = routingModes,
          segmentSports = segmentSport,
          segmentSubSport = segmentSubSport,
          name = name,
          creationTime = creationTime,
          distance = distance,
          totalAscent = totalAscent,
          totalDescent = totalDescent,
          timerTime = timerTime,
          elapsedTime = elapsedTime,
          movingTime = movingTime,
          stoppedTime = stoppedTime,
          movingSpeed = movingSpeed,
          maxSpeed = maxSpeed,
          averageSpeed = avgSpeed,
          maxElevation = maxElevation,
          minElevation = minElevation,
          calories = calories,
          averageHeartRate = avgHeartRate,
          averageCadence = avgCadence,
          color = color,
          sport = sport,
          subSport = subSport,
          assetType = assetType,
          trackingType = trackingType)
    }
    // Otherwise use the synthetic constructor that fills in defaults for the missing properties
    val localConstructor: Constructor<WebLinePartJson> = this.constructorRef
        ?: WebLinePartJson::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Date::class.java, Int::class.javaPrimitiveType, List::class.java, List::class.java,
            Int::class.javaObjectType, List::class.java, List::class.java, List::class.java,
            String::class.java, Date::class.java, Float::class.javaObjectType,
            Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Float::class.javaObjectType, Float::class.javaObjectType, Float::class.javaObjectType,
            Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The looked-up signature is the 31 property types, followed by an int mask and Moshi's marker
    // type. The primitive or boxed form of each type must match the class's declaration, or
    // getDeclaredConstructor throws. mask0 fills the int slot, and each bit still set in positions
    // 3 to 30 makes the constructor use that parameter's default value, ignoring the null passed
    // here. The trailing null fills the marker slot.
    return localConstructor.newInstance(
        derived ?: throw Util.missingProperty("derived", "Derived", reader),
        timeStamp ?: throw Util.missingProperty("timeStamp", "TimeStamp", reader),
        partType ?: throw Util.missingProperty("partType", "PartType", reader),
        namedPoints,
        genericPoints,
        coordinateSystem,
        routingModes,
        segmentSport,
        segmentSubSport,
        name,
        creationTime,
        distance,
        totalAscent,
        totalDescent,
        timerTime,
        elapsedTime,
        movingTime,
        stoppedTime,
        movingSpeed,
        maxSpeed,
        avgSpeed,
        maxElevation,
        minElevation,
        calories,
        avgHeartRate,
        avgCadence,
        color,
        sport,
        subSport,
        assetType,
        trackingType,
        mask0,
        null)
  }

  /**
   * Writes every property in options order, mapping Kotlin names back to their JSON keys, for
   * example segmentSports to SegmentSport and averageHeartRate to AvgHeartRate. Nullable
   * properties pass through the nullable adapters, which emit JSON null. Whether those keys then
   * appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, json: WebLinePartJson?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Derived")
    derivedAdapter.toJson(writer, json.derived)
    writer.name("TimeStamp")
    timeStampAdapter.toJson(writer, json.timeStamp)
    writer.name("PartType")
    partTypeAdapter.toJson(writer, json.partType)
    writer.name("NamedPoints")
    namedPointsAdapter.toJson(writer, json.namedPoints)
    writer.name("GenericPoints")
    genericPointsAdapter.toJson(writer, json.genericPoints)
    writer.name("SpatialRefSystem")
    coordinateSystemAdapter.toJson(writer, json.coordinateSystem)
    writer.name("RoutingModes")
    intListAdapter.toJson(writer, json.routingModes)
    writer.name("SegmentSport")
    intListAdapter.toJson(writer, json.segmentSports)
    writer.name("SegmentSubSport")
    intListAdapter.toJson(writer, json.segmentSubSport)
    writer.name("Name")
    nameAdapter.toJson(writer, json.name)
    writer.name("CreationTime")
    creationTimeAdapter.toJson(writer, json.creationTime)
    writer.name("Distance")
    distanceAdapter.toJson(writer, json.distance)
    writer.name("TotalAscent")
    distanceAdapter.toJson(writer, json.totalAscent)
    writer.name("TotalDescent")
    distanceAdapter.toJson(writer, json.totalDescent)
    writer.name("TimerTime")
    coordinateSystemAdapter.toJson(writer, json.timerTime)
    writer.name("ElapsedTime")
    coordinateSystemAdapter.toJson(writer, json.elapsedTime)
    writer.name("MovingTime")
    coordinateSystemAdapter.toJson(writer, json.movingTime)
    writer.name("StoppedTime")
    coordinateSystemAdapter.toJson(writer, json.stoppedTime)
    writer.name("MovingSpeed")
    distanceAdapter.toJson(writer, json.movingSpeed)
    writer.name("MaxSpeed")
    distanceAdapter.toJson(writer, json.maxSpeed)
    writer.name("AverageSpeed")
    distanceAdapter.toJson(writer, json.averageSpeed)
    writer.name("MaxElevation")
    distanceAdapter.toJson(writer, json.maxElevation)
    writer.name("MinElevation")
    distanceAdapter.toJson(writer, json.minElevation)
    writer.name("Calories")
    coordinateSystemAdapter.toJson(writer, json.calories)
    writer.name("AvgHeartRate")
    coordinateSystemAdapter.toJson(writer, json.averageHeartRate)
    writer.name("AvgCadence")
    coordinateSystemAdapter.toJson(writer, json.averageCadence)
    writer.name("Color")
    coordinateSystemAdapter.toJson(writer, json.color)
    writer.name("Sport")
    coordinateSystemAdapter.toJson(writer, json.sport)
    writer.name("SubSport")
    coordinateSystemAdapter.toJson(writer, json.subSport)
    writer.name("AssetType")
    coordinateSystemAdapter.toJson(writer, json.assetType)
    writer.name("TrackingType")
    coordinateSystemAdapter.toJson(writer, json.trackingType)
    writer.endObject()
  }

  /**
   * Names the adapter and its target type when it is printed.
   */
  override fun toString(): String = "GeneratedJsonAdapter(WebLinePartJson)"
}
