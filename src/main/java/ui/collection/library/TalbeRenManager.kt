/*
 * Keeps a database cache of per-line stats in step with the line library and uses it to find
 * duplicate lines and to name activity lines. Cached stats are compared with each line's newest
 * edit date; lines that are out of date are reloaded from the line data store, recomputed in
 * computeTalbeRen and saved back in one batch. Duplicates are found by grouping cached stats on a
 * SHA-256 hash of the line geometry. The Rx and Flow entry points both go through this cache, and
 * the reverse geocoding counter is the only mutable state in the class.
 */
package ui.collection.library

import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import app.sync.model.toDbCoordinateSystem
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.MapViewFactory
import geo.boundingRect
import geo.center
import geo.emptyGeoPoint
import geo3.fitGeoRectToCopy
import geo.isValid
import geo.pathDistance
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import linedata.LineDataStore
import app.library.entity.LineDao
import app.library.entity.LineEntity
import app.talberen.TalbeRen
import app.talberen.TalbeRenDao
import app.talberen.TalbeRenEntity
import lineutils.isEndLatitudeLowPrecision
import lineutils.isEndLongitudeLowPrecision
import lineutils.isStartLatitudeLowPrecision
import lineutils.isStartLongitudeLowPrecision
import lineutils.isTotalAscentLowPrecision
import app.collections2.toGeoBounds
import app.collections2.toGeoPointTertiary
import app.collections2.toPoints
import app.collections2.toTimestamps
import ui.collection.LibraryLinePoints
import kotlin.time.Duration.Companion.seconds
import util.ReverseGeocodingManager
import java.nio.charset.Charset
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Computes, caches and looks up line stats, and finds duplicate lines.
 */
class TalbeRenManager(
    private val lineDataStore: LineDataStore,
    private val talbeRenDao: TalbeRenDao,
    private val lineDao: LineDao,
    private val mapProjectionFactory: MapViewFactory,
    private val reverseGeocodingManager: ReverseGeocodingManager,
) {

    // Counts reverse geocoding lookups.
    private var counter = 0

    /**
     * Each new line list from the DAO cancels the stats work still running for the previous list,
     * because switchMap drops it. An empty list is emitted first, so subscribers get a value
     * before any stats are computed.
     */
    fun CoroutineScope.getDuplicateLinesRx(): Flowable<List<LineEntity>> =
        lineDao.getLinesFlowable()
            .switchMap { lines -> getDuplicateLines(lines) }
            .startWith(emptyList<LineEntity>())

    /**
     * A line is renamed only when new map data is available or it has no name yet. Every line that
     * has a bounding rectangle gets a pair, even when the lookup finds nothing. In that case its
     * name is the empty string returned by reverseGeocodeName.
     */
    suspend fun updateActivityLineNames(
        lines: List<TalbeRen> = emptyList(),
        newMapDataAvailable: Boolean = false,
    ) {
        val talbeRen = lines.ifEmpty {
            // If no lines are passed in, all activity lines are used.
            lineDao.getLinesSuspend(arrayOf(LineType.ACTIVITY)).map { it.uuid }.let { talbeRenDao.getByUuids(it) }
        }
        val names = talbeRen.mapNotNull { line ->
            // Skip reverse geocoding if the line already has a name and new map data is not available.
            if (newMapDataAvailable || line.lineName == null) {
                line.toGeoBounds()?.let { lineMbr ->
                    line.uuid to reverseGeocodeName(lineMbr, line.toGeoPointTertiary())
                }
            } else {
                null
            }
        }
        talbeRenDao.updateLines(names)
    }

    /**
     * Reverse geocode the start point of this line to get the name.
     * Returns an empty string when no name is found.
     */
    private fun reverseGeocodeName(lineMbr: GeoRect2?, startPoint: GeoPoint2dDegrees): String {
        // The bounding rectangle may be missing.
        val geoView = lineMbr?.run {
            // A map view is created at the rectangle's center and a copy of it is fitted to the
            // whole rectangle. That view sets the area searched for the closest map pick.
            mapProjectionFactory.create(center(), 15).fitGeoRectToCopy(this)
        }

        var name = ""
        if (geoView != null && startPoint.isValid) {
            // The counter only goes up when a lookup is actually made, so lines with no bounds or
            // an invalid start point are not counted.
            counter++
            reverseGeocodingManager.getClosestMapPick(geoView, startPoint)?.title?.let { name = it }
        }
        return name
    }

    /**
     * Calculate and save stats for the given lines.
     */
    private suspend fun saveTalbeRen(lines: List<Triple<UUID, LineType, Date>>) {
        // Each line's data is loaded and its stats computed one after another, then everything is
        // written in a single save.
        talbeRenDao.saveEntities(
            lines.map { (lineId, lineType, lineEditDate) ->
                loadTalbeRen(lineId, lineEditDate, lineType)
            },
        )
    }

    /**
     * Each emission computes the stats (fetching the cached ones and refreshing any that are out
     * of date) inside rxSingle and then groups them by hash. The uuid map lets the grouped stats
     * be turned back into line entities.
     */
    private fun getDuplicateLines(lines: List<LineEntity>) =
        lines.associateBy { line: LineEntity ->
            line.uuid
        }.let { uuidLinesMap: Map<UUID, LineEntity> ->
            rxSingle {
                getTalbeRen(lines).map { it.value }
            }.toFlowable()
                .map { talbeRen ->
                    groupDuplicateLines(uuidLinesMap, talbeRen)
                }
        }

    internal suspend fun getTalbeRen(lines: List<LineEntity>): Map<UUID, TalbeRen> {
        // A line counts as edited at the later of its points-part and stats-part edit dates. For
        // example, points edited on Monday and stats on Tuesday give Tuesday.
        val lineEditDates = lines.map { line ->
            val lineEditDate = maxOf(
                line.pointsPartHistory.editDate,
                line.statsPartHistory.editDate,
            )
            Triple(line.uuid, line.lineType, lineEditDate)
        }
        val dbTalbeRenByUuid = talbeRenDao.getByUuids(lineEditDates.map { it.first }).associateBy { it.uuid }
        // A cached row is reused only if its edit date matches, its hash is not blank and none of
        // its geometry or ascent values are flagged as low precision. Types that hash to an empty
        // string, such as NAVIGATION, fail the blank-hash check, so they are recomputed on every
        // call.
        val updatedTalbeRen = lineEditDates.mapNotNull { (uuid, lineType, lineEditDate) ->
            val dbLineStat = dbTalbeRenByUuid[uuid]
            if (dbLineStat != null &&
                dbLineStat.editDate == lineEditDate &&
                !dbLineStat.hash.isBlank() &&
                // Stats stored with low precision geometry values are recomputed.
                !dbLineStat.isEndLatitudeLowPrecision &&
                !dbLineStat.isEndLongitudeLowPrecision &&
                !dbLineStat.isStartLatitudeLowPrecision &&
                !dbLineStat.isStartLongitudeLowPrecision &&
                !dbLineStat.isTotalAscentLowPrecision
            ) {
                null
            } else {
                loadTalbeRen(uuid, lineEditDate, lineType)
            }
        }
        talbeRenDao.saveEntities(updatedTalbeRen)
        // With map plus, entries on the right win. Freshly computed stats therefore replace the
        // out-of-date rows read from the database.
        return dbTalbeRenByUuid + updatedTalbeRen.associateBy { it.uuid }
    }

    /**
     * The result is one flat list, so group boundaries are lost. For example, hashes A, B, A, C, C
     * give the two A lines followed by the two C lines, each pair sorted oldest first. Stats whose
     * uuid is not in the map are dropped.
     */
    private fun groupDuplicateLines(
        uuidLinesMap: Map<UUID, LineEntity>,
        talbeRen: List<TalbeRen>,
    ) = talbeRen
        // Make sure we have hash value.
        .filterNot { it.hash.isBlank() }
        .groupBy { it.hash }
        .map { hashLinesMap -> hashLinesMap.value }
        // Keep only lists that contain 1 or more copies of the line.
        .filter { it.size > 1 }
        .map { lines ->
            lines.map { it.uuid }
        }
        .map { lineUuids ->
            lineUuids.mapNotNull { uuid -> uuidLinesMap[uuid] }
        }
        .map { lines -> lines.sortedBy { it.creationDate } } // Oldest line first in each group.
        .flatten()

    private fun loadTalbeRen(uuid: UUID, lineEditDate: Date, lineType: LineType): TalbeRen =
        computeTalbeRen(uuid, lineEditDate, lineDataStore.load(uuid), lineType)

    fun computeTalbeRen(
        uuid: UUID,
        editDate: Date,
        lineData: LineData,
        lineType: LineType,
    ): TalbeRenEntity {
        // A value counts as known only if the protobuf field is set and does not hold the unknown
        // marker. Max speed must also fall below the cutoff.
        val lineDuration = lineData.statsPart

        val hasDistance = lineDuration.hasDistance() && lineDuration.distance != UNKNOWN_FLOAT
        val hasTimerTime = lineDuration.hasTimerTime() && lineDuration.timerTime != TIME_UNKNOWN
        val hasElapsedTime = lineDuration.hasElapsedTime() && lineDuration.elapsedTime != TIME_UNKNOWN
        val hasAvgSpeed = lineDuration.hasAvgSpeed() && lineDuration.avgSpeed != UNKNOWN_FLOAT
        val hasMaxSpeed =
            lineDuration.hasMaxSpeed() &&
                lineDuration.maxSpeed != UNKNOWN_FLOAT &&
                lineDuration.maxSpeed < MAX_SPEED_CUTOFF

        val overrideTotalDistance: Float? =
            if (hasDistance) {
                lineDuration.distance
            } else {
                // If no distance is stored, the path length of the recorded points is used, in
                // meters. It is null when the points part gives no point list.
                lineData
                    .pointsPart
                    .toPoints()
                    ?.pathDistance()
                    ?.meters
                    ?.toFloat()
            }

        // An empty timestamp list gives null, and so does a first or last value equal to
        // TIME_UNKNOWN.
        val startTimestamp = lineData.pointsPart.timestampsList.firstOrNull().takeIf { it != TIME_UNKNOWN }
        val endTimestamp = lineData.pointsPart.timestampsList.lastOrNull().takeIf { it != TIME_UNKNOWN }
        val elapsedTime = lineDuration.elapsedTime.takeIf { hasElapsedTime }
        // Prefer timer time, then elapsed time, then the timestamp range.
        val duration = lineDuration.timerTime.takeIf { hasTimerTime } ?: elapsedTime
            ?: if (startTimestamp != null && endTimestamp != null) endTimestamp - startTimestamp else null

        val overrideAvgSpeed: Float? =
            if (hasAvgSpeed) {
                lineDuration.avgSpeed
            } else if (duration == null || overrideTotalDistance == null) {
                null
            } else {
                // The duration is in seconds and must be above zero, so a zero-length line gets no
                // average speed rather than a division by zero. For example, 1200 m over 600 s
                // gives 2.0.
                duration.seconds.takeIf {
                    it.isPositive()
                }?.run {
                    overrideTotalDistance / duration
                }
            }

        val overrideMaxSpeed: Float? =
            if (hasMaxSpeed) {
                lineDuration.maxSpeed
            } else {
                // A missing or out-of-range max speed is stored as 0, not null.
                0f
            }

        // Lines without a start timestamp get no date.
        val lineDateTime = startTimestamp?.run {
            // Timestamps are in seconds and are converted to epoch milliseconds for Date.
            Date(TimeUnit.SECONDS.toMillis(startTimestamp.toLong()))
        }

        val timestamps = lineData.pointsPart.toTimestamps()
        val points = lineData.pointsPart.toPoints()
        // A single timestamp passes, because zipWithNext yields no pairs. Equal neighbours also
        // pass, since the check uses less than or equal.
        val timestampsAreAscending =
            (points ?: emptyList()).isNotEmpty() &&
                timestamps.isNotEmpty() &&
                timestamps.zipWithNext().all { (start, end) -> start <= end }

        val lineHash = lineData.hashLineData(lineType)
        // The bounds are null when there are no points, and the bounds columns are then stored as
        // null. The start, end and center points fall back to an empty geo point instead.
        val lineMbr = lineData.pointsPart.toPoints()?.takeIf { it.isNotEmpty() }?.boundingRect()
        val startPoint = lineData.pointsPart.toPoints()?.firstOrNull() ?: emptyGeoPoint()
        val centerPoint = lineMbr?.center() ?: emptyGeoPoint()
        val coordinateSystem = startPoint.coordinateSystem.toDbCoordinateSystem()
        val endPoint = lineData.pointsPart.toPoints()?.lastOrNull() ?: emptyGeoPoint()
        // A missing stats part stores the unknown marker, 1E25, as the ascent and descent values.
        val totalAscent = (lineData.statsPart?.totalAscent ?: UNKNOWN_FLOAT).toDouble()
        val totalDescent = (lineData.statsPart?.totalDescent ?: UNKNOWN_FLOAT).toDouble()

        return TalbeRenEntity(
            uuid,
            editDate,
            overrideTotalDistance,
            duration,
            overrideAvgSpeed,
            lineDateTime,
            timestampsAreAscending,
            lineHash,
            startPoint.latitudeDegrees,
            startPoint.longitudeDegrees,
            endPoint.latitudeDegrees,
            endPoint.longitudeDegrees,
            centerPoint.latitudeDegrees,
            centerPoint.longitudeDegrees,
            lineMbr?.topLeft?.latitudeDegrees,
            lineMbr?.topLeft?.longitudeDegrees,
            lineMbr?.bottomRight?.latitudeDegrees,
            lineMbr?.bottomRight?.longitudeDegrees,
            elevationGain = totalAscent,
            coordinateSystem,
            null,
            overrideMaxSpeed,
            elevationLoss = totalDescent,
        )
    }

    /**
     * Hashes the line geometry so that duplicate lines can be found.
     * Returns an empty string for line types without a hash.
     */
    private fun LineData.hashLineData(lineType: LineType): String {
        // Tracks and activities hash only their raw positions, routes hash only their named
        // points, and courses hash both. If the matching factory returns null, the hash is empty
        // and the line is left out of duplicate grouping.
        val hash: String? = lineType.let { type ->
            when (type) {
                LineType.TRACK, LineType.ACTIVITY -> {
                    LibraryLinePoints.Generic.Factory.create(this)?.let {
                        hashLineGeometry(it.unsanitizedPositions, emptyList(), emptyList(), emptyList(), lineType)
                    }
                }

                LineType.ROUTE -> {
                    LibraryLinePoints.Named.Factory.create(this)?.let {
                        hashLineGeometry(emptyList(), it.namedPositions, it.namedPointNames, it.namedPointIcons, lineType)
                    }
                }

                LineType.COURSE -> {
                    LibraryLinePoints.GenericAndNamed.Factory.create(this)?.let {
                        hashLineGeometry(it.unsanitizedPositions, it.namedPositions, it.namedPointNames, it.namedPointIcons, lineType)
                    }
                }

                LineType.CURRENT_RECORDING,
                LineType.NAVIGATION,
                -> null
            }
        }
        return hash ?: ""
    }

    private fun hashLineGeometry(
        genericPositions: List<GeoPoint2dDegrees>,
        namedPositions: List<GeoPoint2dDegrees>,
        namedPositionsNames: List<String>,
        namedPositionsIcons: List<Int>,
        lineType: LineType,
    ): String {
        // Guava's SHA-256 hasher takes all values in a fixed order. Changing that order changes
        // every stored hash, so all cached rows would stop matching lines that were hashed before
        // the change.
        val hf = com.google.common.hash.Hashing.sha256().newHasher()

        // Coordinates are rounded to 5 decimal places before hashing.
        genericPositions.forEach {
            // Rounding example: 47.1234567 × 100000 = 4712345.67, which rounds to 4712346 and
            // gives 47.12346. Lines that differ only below the fifth decimal therefore hash the
            // same.
            hf.putDouble(Math.round(it.latitudeDegrees * 100000) / 100000.0)
            hf.putDouble(Math.round(it.longitudeDegrees * 100000) / 100000.0)
        }
        // Writing each list's size after its points separates the two position lists. Moving a
        // point from the generic list to the named list changes the hash.
        hf.putInt(genericPositions.size)

        namedPositions.forEach {
            hf.putDouble(Math.round(it.latitudeDegrees * 100000) / 100000.0)
            hf.putDouble(Math.round(it.longitudeDegrees * 100000) / 100000.0)
        }
        hf.putInt(namedPositions.size)

        namedPositionsIcons.forEach {
            hf.putInt(it)
        }

        namedPositionsNames.forEach {
            // Names are encoded with the platform default charset.
            hf.putString(it, Charset.defaultCharset())
        }

        // Adding the type ordinal means a route and a course with the same points hash
        // differently.
        hf.putInt(lineType.ordinal)
        return hf.hash().toString()
    }

    /**
     * Each distinct map of cached stats starts a background refresh of the stale lines in this
     * scope. Stats saved by that job reach the database this flow observes.
     */
    fun CoroutineScope.getTalbeRenFlow(lines: List<LineEntity>): Flow<Map<UUID, TalbeRen>> =
        talbeRenDao.observeByUuids(
            lines.map { it.uuid }
                .toSet(),
        ).distinctUntilChanged()
            .onEach { dbTalbeRen ->
                checkForCacheUpdate(dbTalbeRen, this@getTalbeRenFlow, lines)
            }

    /**
     * Update db cache for outdated lines.
     */
    private fun checkForCacheUpdate(
        dbStats: Map<UUID, TalbeRen>,
        scope: CoroutineScope,
        lines: List<LineEntity>,
    ) {
        val cacheUpdate = findStaleLines(lines, dbStats)
        // A job is launched on every emission, even when no line is stale. In that case it saves
        // an empty list.
        scope.launch(Dispatchers.Default) { saveTalbeRen(cacheUpdate) }
    }

    private fun findStaleLines(
        lines: List<LineEntity>,
        dbStats: Map<UUID, TalbeRen>,
    ): List<Triple<UUID, LineType, Date>> {
        val lineEditDates = lines.map { line ->
            val lineEditDate = maxOf(line.pointsPartHistory.editDate, line.statsPartHistory.editDate)
            Triple(line.uuid, line.lineType, lineEditDate)
        }
        val staleUuids = lineEditDates.mapNotNull { (uuid, _, lineEditDate) ->
            val dbLineStat = dbStats[uuid] ?: return@mapNotNull uuid
            if (dbLineStat.editDate == lineEditDate &&
                !dbLineStat.hash.isBlank() &&
                // Stats stored with low precision geometry values need to be reprocessed.
                !dbLineStat.isEndLatitudeLowPrecision &&
                !dbLineStat.isEndLongitudeLowPrecision &&
                !dbLineStat.isStartLatitudeLowPrecision &&
                !dbLineStat.isStartLongitudeLowPrecision &&
                !dbLineStat.isTotalAscentLowPrecision
            ) {
                // DB cache is still valid
                null
            } else {
                uuid
            }
        }
        // The triples keep the input order and carry the type and edit date that saveTalbeRen
        // needs to recompute each line.
        return lineEditDates.filter { staleUuids.contains(it.first) }
    }

    companion object {
        // Marker value for unknown float stats.
        private const val UNKNOWN_FLOAT = 1E25f
        /**
         * Marks an unknown timer time, elapsed time or point timestamp.
         */
        private const val TIME_UNKNOWN = -1

        // Max speeds at or above this are not used.
        private const val MAX_SPEED_CUTOFF = 1E21
    }
}
