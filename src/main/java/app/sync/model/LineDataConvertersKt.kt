/*
 * Converts line data between the protobuf parts of a library line and the sync record model, in
 * both directions for points and stats. Reading a PointsPart replaces missing or non-finite values
 * with markers, so each output list keeps its input length. Writing a Points record copies the
 * lists back without changing them. Two helpers take the first usable start coordinate and start
 * time from a points part. The enum mappers are exhaustive `when` expressions, so a new enum value
 * stops compilation until it is mapped.
 */
package app.sync.model

import app.geo.GarminPoint
import app.geo.fromDegrees
import app.geo.isValid
import app.geo.latitudeDegrees
import app.geo.longitudeDegrees
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.sync.RoutingMode
import com.garmin.sync.SyncCoordinateSystem
import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import app.library.sync.proto
import linedata.toByteString
import sync.model.SyncRecord
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Copies each stats field one to one and adds the caller's derived flag and timestamp; the proto
 * field avgSpeed becomes averageSpeed.
 */
fun LibraryLineDataProto.LineData.StatsPart.toStatsData(derived: Boolean, timeStamp: Date): SyncRecord.Stats =
    SyncRecord.Stats(
        derived = derived,
        timeStamp = timeStamp,
        distance = this.distance,
        totalAscent = this.totalAscent,
        totalDescent = this.totalDescent,
        timerTime = this.timerTime,
        elapsedTime = this.elapsedTime,
        movingTime = this.movingTime,
        stoppedTime = this.stoppedTime,
        movingSpeed = this.movingSpeed,
        maxSpeed = this.maxSpeed,
        averageSpeed = this.avgSpeed,
        maxElevation = this.maxElevation,
        minElevation = this.minElevation,
        averageCadence = this.averageCadence
    )

/**
 * Takes the first valid packed position and falls back to the first valid named point position, so
 * a track with no valid points can still start at a waypoint; returns null if neither list has a
 * valid entry, and converts using this part's own coordinate system.
 */
val LibraryLineDataProto.LineData.PointsPart.startCoordinate: GeoPoint2dDegrees?
    get() = (positionsList.find { GarminPoint(it).isValid() } ?: namedPointPositionsList.find { GarminPoint(it).isValid() })
        ?.let { it.toCoordinate(coordinateSystem.toGeoCoordinateSystem()) }
/**
 * Skips the -1 entries that toPointsData writes for missing timestamps and reads the first real
 * one as seconds since the epoch, so 60 gives Date(60000); null when every entry is -1 or the list
 * is empty.
 */
val LibraryLineDataProto.LineData.PointsPart.startDate: Date?
    get() = timestampsList.find { it != -1 }?.let { Date(TimeUnit.SECONDS.toMillis(it.toLong())) }

/**
 * Used only for startCoordinate; toSyncCoordinateSystem maps the same two values into the sync
 * enum.
 */
fun LibraryLineDataProto.CoordinateSystem.toGeoCoordinateSystem(): GeoCoordinateSystem = when(this) {
    LibraryLineDataProto.CoordinateSystem.WGS84 -> GeoCoordinateSystem.WGS84
    LibraryLineDataProto.CoordinateSystem.GCJ02 -> GeoCoordinateSystem.GCJ02
}

/**
 * Invalid positions become null entries rather than being dropped, so each output list keeps its
 * input length. Null cadences and timestamps become -1, null start flags become false, and missing
 * names get defaultPointName. The icon, FIT type and FIT message index lists work differently: one
 * null element empties the whole list. Heart rates are never read from the proto, and assetStates
 * and routingModes get no null fallback.
 */
fun LibraryLineDataProto.LineData.PointsPart.toPointsData(derived: Boolean, timeStamp: Date, defaultPointName: String): SyncRecord.Points =
    SyncRecord.Points(
        derived = derived,
        timeStamp = timeStamp,
        positions = this.positionsList?.map { protoLong -> GarminPoint(protoLong).let { if (it.isValid()) SyncRecord.Point(it.latitudeDegrees(), it.longitudeDegrees()) else null } } ?: emptyList(),
        coordinateSystem = this.coordinateSystem.toSyncCoordinateSystem(),
        // missing, NaN and infinite values are stored as the invalid marker 1E25F
        altitudesMeters = this.altitudesList?.map { if (it == null || it.isNaN() || it.isInfinite()) 1E25F else it } ?: emptyList(),
        timestamps = this.timestampsList?.map { it ?: -1 } ?: emptyList(),
        heartRatesBpm = emptyList(),
        cadencesRpm = this.cadences?.map { it ?: -1 } ?: emptyList(),
        temperaturesCelsius = this.temperaturesList?.map { if (it == null || it.isNaN() || it.isInfinite()) 1E25F else it } ?: emptyList(),
        speeds = this.speedsList?.map { if (it == null || it.isNaN() || it.isInfinite()) 1E25F else it } ?: emptyList(),
        namedPointPositions = this.namedPointPositionsList?.map { protoLong -> GarminPoint(protoLong).let { if (it.isValid()) SyncRecord.Point(it.latitudeDegrees(), it.longitudeDegrees()) else null } } ?: emptyList(),
        namedPointAltitudesMeters = this.namedPointAltitudesList?.map { if (it == null || it.isNaN() || it.isInfinite()) 1E25F else it } ?: emptyList(),
        namedPointStrings = this.namedPointStringsList?.mapIndexed { _, s -> s ?: defaultPointName } ?: emptyList(),
        namedPointIndices = this.namedPointIndicesList ?: emptyList(),
        namedPointIcons = this.namedPointIconsList?.takeUnless { it.contains(null) } ?: emptyList(),
        namedPointFitTypes = this.namedPointFitTypesList?.takeUnless { it.contains(null) } ?: emptyList(),
        namedPointFitMessageIndexes = this.namedPointFitMessageIndexesList?.takeUnless { it.contains(null) } ?: emptyList(),
        namedPointDistances = this.namedPointDistancesList?.map { if (it == null || it.isNaN() || it.isInfinite()) 1E25F else it } ?: emptyList(),
        startFlags = this.startFlagsList?.map { it ?: false } ?: emptyList(),
        assetStates = this.assetStatesList,
        routingModes = this.routingModeList.map { it.toRoutingMode() },
        segmentSports = this.segmentSportsList ?: emptyList(),
        segmentSubSports = this.segmentSubSportsList ?: emptyList()
    )

/**
 * Reverse of toPointsData: each list is copied as stored, so the -1 and 1E25F markers written on
 * read are sent back unchanged. Positions are packed again through GarminPoint.fromDegrees,
 * cadences are packed into a single byte string, and heart rates are not written.
 */
fun SyncRecord.Points.toPointsPart(): LibraryLineDataProto.LineData.PointsPart =
    LibraryLineDataProto.LineData.PointsPart.newBuilder()
        .addAllPositions(this.positions.map { GarminPoint.fromDegrees(it?.latitude, it?.longitude).value })
        .setCoordinateSystem(this.coordinateSystem.proto)
        .addAllAltitudes(this.altitudesMeters)
        .addAllTimestamps(this.timestamps)
        .setCadences(this.cadencesRpm.toByteString())
        .addAllTemperatures(this.temperaturesCelsius)
        .addAllSpeeds(this.speeds)
        .addAllNamedPointPositions(this.namedPointPositions.map { GarminPoint.fromDegrees(it?.latitude, it?.longitude).value })
        .addAllNamedPointAltitudes(this.namedPointAltitudesMeters)
        .addAllNamedPointStrings(this.namedPointStrings)
        .addAllNamedPointIcons(this.namedPointIcons)
        .addAllNamedPointFitTypes(this.namedPointFitTypes)
        .addAllNamedPointFitMessageIndexes(this.namedPointFitMessageIndexes)
        .addAllNamedPointDistances(this.namedPointDistances)
        .addAllStartFlags(this.startFlags)
        .addAllAssetStates(this.assetStates)
        .addAllRoutingMode(this.routingModes.map { it.toProtoRoutingMode() })
        .addAllNamedPointIndices(this.namedPointIndices)
        .addAllSegmentSports(this.segmentSports)
        .addAllSegmentSubSports(this.segmentSubSports)
        .build()

/**
 * Exhaustive mapping from the proto routing mode; toProtoRoutingMode is its exact inverse.
 */
fun LibraryLineDataProto.RoutingMode.toRoutingMode(): RoutingMode = when(this) {
    LibraryLineDataProto.RoutingMode.Straight -> RoutingMode.Straight
    LibraryLineDataProto.RoutingMode.Calculated -> RoutingMode.Calculated
}

/**
 * Inverse of toRoutingMode, used when routing modes are written back into a PointsPart.
 */
fun RoutingMode.toProtoRoutingMode(): LibraryLineDataProto.RoutingMode = when(this) {
    RoutingMode.Straight -> LibraryLineDataProto.RoutingMode.Straight
    RoutingMode.Calculated -> LibraryLineDataProto.RoutingMode.Calculated
}

/**
 * Sets only fields that are non-null, so an absent value keeps the builder's default instead of
 * being written as zero.
 */
fun SyncRecord.Stats.toStatsPart(): LibraryLineDataProto.LineData.StatsPart =
    LibraryLineDataProto.LineData.StatsPart.newBuilder().apply {
        // Distances, speeds and elevations are narrowed with toFloat, which can lose precision.
        this@toStatsPart.distance?.let { setDistance(it.toFloat()) }
        this@toStatsPart.totalAscent?.let { setTotalAscent(it.toFloat()) }
        this@toStatsPart.totalDescent?.let { setTotalDescent(it.toFloat()) }
        // Time values are converted with toInt; precision or range beyond an Int can be lost.
        this@toStatsPart.timerTime?.let { setTimerTime(it.toInt()) }
        this@toStatsPart.elapsedTime?.let { setElapsedTime(it.toInt()) }
        this@toStatsPart.movingTime?.let { setMovingTime(it.toInt()) }
        this@toStatsPart.stoppedTime?.let { setStoppedTime(it.toInt()) }
        this@toStatsPart.movingSpeed?.let { setMovingSpeed(it.toFloat()) }
        this@toStatsPart.maxSpeed?.let { setMaxSpeed(it.toFloat()) }
        this@toStatsPart.maxElevation?.let { setMaxElevation(it.toFloat()) }
        this@toStatsPart.minElevation?.let { setMinElevation(it.toFloat()) }
        // The model's averageSpeed is written to the proto field avgSpeed, the reverse of the
        // naming in toStatsData.
        this@toStatsPart.averageCadence?.let { setAverageCadence(it.toInt()) }
        this@toStatsPart.averageSpeed?.let { setAvgSpeed(it.toFloat()) }
    }.build()

/**
 * Same cases as toGeoCoordinateSystem but produces the sync enum stored in SyncRecord.Points.
 */
fun LibraryLineDataProto.CoordinateSystem.toSyncCoordinateSystem(): SyncCoordinateSystem = when (this) {
    LibraryLineDataProto.CoordinateSystem.WGS84 -> SyncCoordinateSystem.WGS84
    LibraryLineDataProto.CoordinateSystem.GCJ02 -> SyncCoordinateSystem.GCJ02
}
