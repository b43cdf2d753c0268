package sync.model

import com.garmin.sync.RoutingMode
import com.garmin.sync.SyncCoordinateSystem
import java.util.Date

/**
 * Sealed, so a when over a SyncRecord can cover the six nested record classes exhaustively. Each
 * one overrides derived and timeStamp from Stamped, and data-class equality compares both.
 */
sealed class SyncRecord: Stamped {

    /**
     * A plain coordinate pair that is not itself a SyncRecord; Points holds it in lists whose
     * entries may be null.
     */
    data class Point(
        val latitude: Double,
        val longitude: Double
    )

    /**
     * Samples are spread across separate lists rather than one object per sample. The class does
     * not tie the list lengths together, so readers depend on the producer's indexing.
     */
    data class Points(
        override val derived: Boolean,
        override val timeStamp: Date,
        val positions: List<Point?>,
        val coordinateSystem: SyncCoordinateSystem,
        val altitudesMeters: List<Float>,
        val timestamps: List<Int>,
        val heartRatesBpm: List<Byte>,
        val cadencesRpm: List<Byte>,
        val temperaturesCelsius: List<Float>,
        val speeds: List<Float>,
        val namedPointPositions: List<Point?>,
        val namedPointAltitudesMeters: List<Float>,
        val namedPointStrings: List<String>,
        val namedPointIndices: List<Int>,
        val namedPointIcons: List<Int>,
        val namedPointFitTypes: List<Int>,
        val namedPointFitMessageIndexes: List<Int>,
        val namedPointDistances: List<Float>,
        val startFlags: List<Boolean>,
        val assetStates: List<Int>,
        val routingModes: List<RoutingMode>,
        val segmentSports: List<Int>,
        val segmentSubSports: List<Int>
    ): SyncRecord()

    /**
     * name may be null, while creationTime is required and kept apart from the record's own
     * timeStamp.
     */
    data class Summary(
        override val derived: Boolean,
        override val timeStamp: Date,
        val name: String?,
        val creationTime: Date
    ): SyncRecord()

    /**
     * Every metric defaults to null, so a producer passes only the values it has, as in
     * Stats(derived, date, distance = 1200f), and null reads as absent rather than zero.
     */
    data class Stats(
        override val derived: Boolean,
        override val timeStamp: Date,
        val distance: Float? = null,
        val totalAscent: Float? = null,
        val totalDescent: Float? = null,
        val timerTime: Int? = null,
        val elapsedTime: Int? = null,
        val movingTime: Int? = null,
        val stoppedTime: Int? = null,
        val movingSpeed: Float? = null,
        val maxSpeed: Float? = null,
        val averageSpeed: Float? = null,
        val maxElevation: Float? = null,
        val minElevation: Float? = null,
        val calories: Int? = null,
        val averageHeartRate: Int? = null,
        val averageCadence: Int? = null,
        val assetType: Int? =null
    ): SyncRecord()

    data class Display2(
        override val derived: Boolean,
        override val timeStamp: Date,
        val color: Int?
    ): SyncRecord()

    data class Sport(
        override val derived: Boolean,
        override val timeStamp: Date,
        val sport: Int?,
        val subSport: Int?
    ): SyncRecord()

    /**
     * Neither code has a default, so callers must pass null explicitly when a value is unknown.
     */
    data class LanviMex(
        override val derived: Boolean,
        override val timeStamp: Date,
        val assetType: Int?,
        val trackingType: Int?
    ): SyncRecord()
}
