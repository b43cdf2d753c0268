/*
 * Declares Moshi models for one part of a web line: a part record with summary values and two
 * optional point lists. Each nested type gets its own generated adapter. The key strings in @Json
 * are the wire format, so renaming a Kotlin property is harmless, but editing a key string changes
 * what is read and written.
 */
package com.garmin.explore.sync.json

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only derived, timeStamp and partType are non-null without defaults, so the generated adapter
 * throws JsonDataException when any of them is missing or null. Every other key may be absent and
 * then stays null. Both Date fields need a Date adapter registered on the Moshi instance, because
 * Moshi has none built in.
 */
@JsonClass(generateAdapter = true)
public data class WebLinePartJson(
    @Json(name = "Derived") public val derived: Boolean,
    @Json(name = "TimeStamp") public val timeStamp: Date,
    @Json(name = "PartType") public val partType: Int,
    @Json(name = "NamedPoints") public val namedPoints: List<NamedPoint>? = null,
    @Json(name = "GenericPoints") public val genericPoints: List<GenericPoint>? = null,
    @Json(name = "SpatialRefSystem") public val coordinateSystem: Int? = null,
    @Json(name = "RoutingModes") public val routingModes: List<Int>? = null,
    @Json(name = "SegmentSport") public val segmentSports: List<Int>? = null,
    @Json(name = "SegmentSubSport") public val segmentSubSport: List<Int>? = null,
    @Json(name = "Name") public val name: String? = null,
    @Json(name = "CreationTime") public val creationTime: Date? = null,
    @Json(name = "Distance") public val distance: Float? = null,
    @Json(name = "TotalAscent") public val totalAscent: Float? = null,
    @Json(name = "TotalDescent") public val totalDescent: Float? = null,
    @Json(name = "TimerTime") public val timerTime: Int? = null,
    @Json(name = "ElapsedTime") public val elapsedTime: Int? = null,
    @Json(name = "MovingTime") public val movingTime: Int? = null,
    @Json(name = "StoppedTime") public val stoppedTime: Int? = null,
    @Json(name = "MovingSpeed") public val movingSpeed: Float? = null,
    @Json(name = "MaxSpeed") public val maxSpeed: Float? = null,
    @Json(name = "AverageSpeed") public val averageSpeed: Float? = null,
    @Json(name = "MaxElevation") public val maxElevation: Float? = null,
    @Json(name = "MinElevation") public val minElevation: Float? = null,
    @Json(name = "Calories") public val calories: Int? = null,
    @Json(name = "AvgHeartRate") public val averageHeartRate: Int? = null,
    @Json(name = "AvgCadence") public val averageCadence: Int? = null,
    @Json(name = "Color") public val color: Int? = null,
    @Json(name = "Sport") public val sport: Int? = null,
    @Json(name = "SubSport") public val subSport: Int? = null,
    @Json(name = "AssetType") public val assetType: Int? = null,
    @Json(name = "TrackingType") public val trackingType: Int? = null,
) {
    // Latitude and Longitude are the only required keys here. The other properties are nullable
    // without defaults, and Moshi fills an absent key with null. Key matching is case-sensitive,
    // as in the outer class.
    @JsonClass(generateAdapter = true)
    public data class NamedPoint(
        @Json(name = "Latitude") public val latitude: Double,
        @Json(name = "Longitude") public val longitude: Double,
        @Json(name = "Name") public val name: String?,
        @Json(name = "Altitude") public val altitude: Float?,
        @Json(name = "Icon") public val icon: Int?,
        @Json(name = "FitType") public val fitType: Int?,
        @Json(name = "MessageIndex") public val messageIndex: Int?,
        @Json(name = "Distance") val distance: Float?,
        @Json(name = "GenericPointIndex") public val genericSyncPointIndex: Int?,
    )

    // HeartRate and Cadence are read as Byte. Moshi accepts -128 to 255 and wraps the upper half,
    // so 200 becomes -56 and 256 fails. The key here is Timestamp, not the outer TimeStamp, and
    // the two spellings are not interchangeable.
    @JsonClass(generateAdapter = true)
    public data class GenericPoint(
        @Json(name = "Latitude") public val latitude: Double,
        @Json(name = "Longitude") public val longitude: Double,
        @Json(name = "Altitude") public val altitude: Float?,
        @Json(name = "Timestamp") public val timestamp: Long?,
        @Json(name = "HeartRate") public val heartRate: Byte?,
        @Json(name = "Cadence") public val cadence: Byte?,
        @Json(name = "Temperature") public val temperature: Float?,
        @Json(name = "Speed") public val speed: Float?,
        @Json(name = "StartFlag") public val startFlag: Boolean?,
        @Json(name = "AssetState") public val assetState: Int?
    )
}
