/*
 * Holds the data of one line file as two optional parts: per-point and named-point values kept as
 * separate lists, and a set of summary statistics. The enums give the allowed values for a
 * coordinate system and for per-segment routing modes. A model can be paired with a UUID through
 * withUuid, which wraps it without changing it.
 */
package com.garmin.explore.library.datastore

import java.util.UUID

/**
 * Both parts default to null, so LineFileModel() is an empty model, and data-class equality
 * compares the parts field by field.
 */
data class LineFileModel(
    val pointPart: PointPart? = null,
    val statPart: StatPart? = null,
) {
    enum class CoordinateSystem {
        WGS84,
        GCJ02,
    }

    enum class RoutingMode {
        Straight,
        Calculated,
    }

    /**
     * Every field defaults to an empty list or null, so callers can set only some fields by name;
     * nothing here checks that related lists have equal lengths.
     */
    data class PointPart(
        val genericPositions: List<Long> = emptyList(),
        val coordinateSystem: CoordinateSystem? = null,
        val altitudesMeters: List<Float> = emptyList(),
        val timestamps: List<Int> = emptyList(),
        val heartRatesBpm: List<Byte> = emptyList(),
        val cadencesRpm: List<Byte> = emptyList(),
        val temperaturesCelsius: List<Float> = emptyList(),
        val speedsMps: List<Float> = emptyList(), // in meters/second

        val namedPointPositions: List<Long> = emptyList(),
        val namedPointAltitudesMeters: List<Float> = emptyList(),
        val namedPointStrings: List<String> = emptyList(),
        val namedPointIcons: List<Int> = emptyList(),
        val namedPointFitTypes: List<Int> = emptyList(),
        val namedPointFitMessageIndexes: List<Int> = emptyList(),
        val namedPointDistancesMeters: List<Float> = emptyList(),

        val startFlag: List<Boolean> = emptyList(),
        val assetStates: List<Int> = emptyList(),
        val namedPointIndices: List<Int> = emptyList(),
        val routingModes: List<RoutingMode> = emptyList(),
        val segmentSports: List<Int> = emptyList(),
        val segmentSubSports: List<Int> = emptyList(),
    )

    /**
     * No field has a default, so every argument must be passed, with null for an unknown value.
     */
    data class StatPart(
        val distanceMeters: Float?,
        val totalAscentMeters: Float?,
        val totalDescentMeters: Float?,
        val timerTimeSeconds: UInt?,
        val elapsedTimeSeconds: UInt?,
        val movingTimeSeconds: UInt?,
        val stoppedTimeSeconds: UInt?,
        val movingSpeedMps: Float?,
        val maxSpeedMps: Float?,
        val maxElevationMeters: Float?,
        val minElevationMeters: Float?,
        val avgCadenceRpm: UInt?,
        val avgSpeedMps: Float?,
    )

    data class WithUuid(
        val lineFileModel: LineFileModel,
        val uuid: UUID,
    )

    /**
     * Two WithUuid values are equal only when both the model and the UUID are equal.
     */
    fun withUuid(uuid: UUID): WithUuid {
        return WithUuid(this, uuid)
    }
}
