package com.garmin.explore.devicedefs.smart

import com.garmin.sync.SyncComponent
import device.unit.UnitId
import java.util.Date

/**
 * Sealed, so every subclass must be declared in this package and module, and a when over its
 * subclasses can be exhaustive.
 */
sealed class ExploreLibrarySyncService : SyncComponent {

    /**
     * segmentRoutingModes stores one of these values per list entry.
     */
    enum class RoutingMode {
        Straight,
        Calculated
    }

    /**
     * One synced library entry, made up of its summary, stat, display, sport and point parts.
     */
    data class Line(
            val lineType: LineType,
            val unitId: UnitId,
            val summaryPart: SummaryPart,
            val statPart: StatPart,
            val displayPart: DisplayPart,
            val sportPart: SportPart,
            val pointPart: PointPart
    ) {
        /**
         * copy() is shallow, so a copied part shares the same mutable Date instance as the
         * original.
         */
        data class SummaryPart(
                val versionStamp: VersionStamp?,
                val name: String?,
                val creationTime: Date?)

        /**
         * A null offset is a separate state from zero, and UInt rules out negative values. Data
         * class equality compares every list element by element, so two parts differing in any
         * single sample are unequal.
         */
        data class PointPart(
            val versionStamp: VersionStamp?,
            val genericPositions: List<Long>,
            val altitudesMeters: List<Float>,
            val timestamps: List<Int>,
            val heartRatesBpm: List<Byte>,
            val cadencesRpm: List<Byte>,
            val temperaturesCelsius: List<Float>,
            val speedsMps: List<Float>,
            val pointOffset: UInt?,
            val namedPointPositions: List<Long>,
            val namedPointAltitudesMeters: List<Float>,
            val namedPointStrings: List<String>,
            val namedPointOffset: UInt?,
            val namedPointIcons: List<Int>,
            val namedPointFitTypes: List<Int>,
            val namedPointFitMessageIndexes: List<Int>,
            val namedPointDistancesMeters: List<Float>,
            val startFlag: List<Boolean>,
            val waterDepthMeters: List<Float>,
            val waterTemperatureCelsius: List<Float>,
            val namedPointGenericIndices: List<Int>,
            val segmentSports: List<Int>,
            val segmentSubSports: List<Int>,
            val segmentRoutingModes: List<RoutingMode>,
            val coordinateSystem: CoordinateSystem?
            ) {
            companion object {
                /** A point part with no version stamp, offsets or coordinate system and all lists empty. */
                fun empty(): PointPart = PointPart(
                    versionStamp = null,
                    genericPositions = emptyList(),
                    altitudesMeters = emptyList(),
                    timestamps = emptyList(),
                    heartRatesBpm = emptyList(),
                    cadencesRpm = emptyList(),
                    temperaturesCelsius = emptyList(),
                    speedsMps = emptyList(),
                    pointOffset = null,
                    namedPointPositions = emptyList(),
                    namedPointAltitudesMeters = emptyList(),
                    namedPointStrings = emptyList(),
                    namedPointOffset = null,
                    namedPointIcons = emptyList(),
                    namedPointFitTypes = emptyList(),
                    namedPointFitMessageIndexes = emptyList(),
                    namedPointDistancesMeters = emptyList(),
                    startFlag = emptyList(),
                    waterDepthMeters = emptyList(),
                    waterTemperatureCelsius = emptyList(),
                    namedPointGenericIndices = emptyList(),
                    segmentSports = emptyList(),
                    segmentSubSports = emptyList(),
                    segmentRoutingModes = emptyList(),
                    coordinateSystem = null
                )
            }
        }

        /**
         * This empty companion lets factory functions be declared as extensions on Line.Companion
         * and called as Line.name().
         */
        companion object
    }

}
