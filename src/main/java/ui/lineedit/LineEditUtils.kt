/*
 * Converts saved library lines between course, track and activity types, and moves line geometry
 * between stored protobuf line data and an editable model of segments and named points. Each
 * conversion builds a PartHistory from the current transaction id, writes the line data under a
 * fresh UUID, and inserts a copy of the original entity inside a database transaction. loadLine
 * reads stored data and turns it into CourseSegment and LineEditPoint lists on the io scheduler.
 * saveLine does the reverse: it rebuilds positions, altitudes, indices and stats from the edited
 * lists, then writes the data and a new or updated entity in one transaction.
 */
package ui.lineedit

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.ParcelUuid
import app.courseedit.LineDataConverter
import app.courseedit.cumulativeDistancesBySegments
import app.courseedit.toPointDistances
import app.explore.provider.calculateElevationStats
import app.explore.provider.cumulativeDistances
import app.explore.provider.maxElevation
import app.explore.provider.minElevation
import app.geo.GarminPoint
import app.geo.fromDegrees
import app.library.entity.LibraryDao
import app.library.entity.LibraryLineCopy
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.TransactionValueStore
import app.sync.model.toDbCoordinateSystem
import app.sync.model.toProtoCoordinateSystem
import app.sync.model.toProtoRoutingMode
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.Symbol
import com.garmin.explore.library.database.CollectionDatabase
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.fit.CoursePoint
import com.garmin.sync.RoutingMode
import com.garmin.sync.TransactionKey
import device.unit.UnitId
import display.assets.SymbolCodes
import geo3.CoordinateHelpers
import geo3.GeoPoint2dDegrees
import geo3.MapSource
import geo3.pathDistanceMeters
import linedata.LineDataStore
import logging.Logger2
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ui.collection.LibraryLinePoints
import ui.details.point.LinePointUtils
import ui.stringformat.DateFormatter
import units.Distance
import java.util.Date
import java.util.UUID

/**
 * Holds the database, DAOs and stores used by every conversion, load and save, plus formatters and
 * resources for default names and labels.
 */
class LineEditUtils(
    private val database: CollectionDatabase,
    private val collectionDao: LibraryDao,
    private val lineDataStore: LineDataStore,
    private val transactionDao: TransactionValueStore,
    private val linePointUtils: LinePointUtils,
    private val dateFormatter: DateFormatter,
    private val resources: Resources
) {
    /**
     * Shared converter: convertCourse uses its convertLineType and convertToCourse uses its
     * buildFilteredLine.
     */
    private val lineConverter = LineDataConverter()

    /**
     * Copies a course as lineType and returns the copy's UUID, or null if the converter yields
     * nothing or anything throws, since every exception is caught and logged below.
     */
    @SuppressLint("VisibleForTests")
    fun convertCourse(courseUuid: UUID, lineType: LineType): UUID? {
        return try {
            val creationDate = Date()
            // The transaction id is read once, so the copy's PartHistory and the insertParts call
            // both carry the same id.
            val currentTransactionId = transactionDao.getValue(TransactionKey.CURRENT).toInt()
            val newHistory = PartHistory(creationDate, currentTransactionId, false)
            val copyUuid = UUID.randomUUID()
            // Conversion runs before the transaction; a null result leaves the function with null
            // before anything is written.
            val convertedLineData = lineConverter.convertLineType(lineDataStore.load(courseUuid), lineType)
                                        ?: return null

            // Reading the original, saving the new data and inserting the copy run in one
            // transaction; a throw inside ends up in the catch below.
            database.runInTransaction {
                val originalLine = collectionDao.getLine(courseUuid)
                    ?: throw RuntimeException("Failed to retrieve original course line from db.")

                // A course-to-course copy gets the course_copy_of_prefix string wrapped around the
                // original name, or around the formatted creation date when the name is null or
                // blank, and then passes through findLibraryName. Other targets keep the name with
                // the same date fallback.
                val newName: String? = if(lineType == LineType.COURSE) {
                    val baseLineName = originalLine.name?.takeIf { it.isNotBlank() } ?: dateFormatter.formatDateWithYear(originalLine.creationDate)
                    val copyName = resources.getString(R.string.course_copy_of_prefix, baseLineName)
                    collectionDao.findLibraryName(copyName)
                } else {
                    originalLine.name?.takeIf { it.isNotBlank() }
                        ?: dateFormatter.formatDateWithYear(originalLine.creationDate)
                }

                // Save line data
                lineDataStore.save(copyUuid, convertedLineData)

                // copy() keeps all other fields of the original, such as sport and colour, but
                // replaces the uuid, creation date, type and all five part histories.
                val copyLine = originalLine.copy(
                    uuid = copyUuid,
                    creationDate = creationDate,
                    summaryPartHistory = newHistory,
                    displayPartHistory = newHistory,
                    name = newName,
                    pointsPartHistory = newHistory,
                    lineType = lineType,
                    sportPartHistory = newHistory,
                    statsPartHistory = newHistory
                )

                // LibraryLineCopy pairs the source UUID with the new entity for insertParts.
                val copies = listOf(LibraryLineCopy(courseUuid, copyLine))
                collectionDao.insertParts(copies, newHistory, currentTransactionId)
            }
            // Reached only when the transaction lambda finished without throwing.
            copyUuid
        } catch (e : Exception) {
            Logger2.error(e, "Failed to convert course into $lineType")
            null
        }
    }

    /**
     * Picks a conversion by type pair. A COURSE source is tested first, so COURSE to COURSE goes
     * to convertCourse. Any pair not matched throws IllegalStateException from error(), which is
     * not caught here, unlike the null returns of the three converters.
     */
    fun convertLine(originalUuid: UUID, oldLineType: LineType, newLineType: LineType): UUID? {
        return when {
            oldLineType == LineType.COURSE -> convertCourse(originalUuid, newLineType)
            newLineType == LineType.COURSE -> convertToCourse(originalUuid, oldLineType)
            oldLineType == LineType.ACTIVITY && newLineType == LineType.TRACK -> convertToTrack(originalUuid)
            else -> error("Unsupported conversion")
        }
    }

    /**
     * Builds a course copy of a non-course line using buildFilteredLine. Unlike the other
     * converters, only the load and filter step is wrapped in try, so exceptions inside the
     * transaction reach the caller.
     */
    @SuppressLint("VisibleForTests")
    fun convertToCourse(uuid: UUID, originalLineType: LineType): UUID? {
        val creationDate = Date()
        val currentTransactionId = transactionDao.getValue(TransactionKey.CURRENT).toInt()
        val newHistory = PartHistory(creationDate, currentTransactionId, false)
        val copyUuid = UUID.randomUUID()
        // An exception or a null result from buildFilteredLine both make the method return null
        // before any write.
        val courseLineData = try {
                val originalLineData = lineDataStore.load(uuid)
                lineConverter.buildFilteredLine(originalLineData, originalLineType, resources)
            } catch (e: Exception) {
                null
            }
            ?: return null

        // The lambda's value, the new UUID or null, is the method's result.
        return database.runInTransaction {
            // Save line data
            lineDataStore.save(copyUuid, courseLineData)
            // The line data has already been saved under copyUuid when this null check ends the
            // transaction.
            val originalLine = collectionDao.getLine(uuid) ?: return@runInTransaction null
            // Create course entity
            val copyLine = originalLine.copy(
                uuid = copyUuid,
                creationDate = creationDate,
                summaryPartHistory = newHistory,
                displayPartHistory = newHistory,
                name = originalLine.name ?: dateFormatter.formatDateWithYear(originalLine.creationDate),
                pointsPartHistory = newHistory,
                lineType = LineType.COURSE,
                sportPartHistory = newHistory,
                statsPartHistory = newHistory
            )

            // Save course to db
            collectionDao.insertParts(listOf(LibraryLineCopy(uuid, copyLine)), newHistory, currentTransactionId)
            return@runInTransaction copyUuid
        }
    }

    /**
     * Copies the line data unchanged under a new UUID and inserts an entity of type TRACK. Any
     * exception is logged as a warning and gives null.
     */
    fun convertToTrack(itemToCopy: UUID): UUID? {
        return try {
            val creationDate = Date()
            val currentTransactionId = transactionDao.getValue(TransactionKey.CURRENT).toInt()
            val newHistory = PartHistory(creationDate, currentTransactionId, false)
            val copyUuid = UUID.randomUUID()

            database.runInTransaction {
                // Load original line data
                val origLine = lineDataStore.load(itemToCopy)

                // Save line data
                lineDataStore.save(copyUuid, origLine)
                // If no entity is found, copyLine stays null and listOfNotNull passes an empty
                // list to insertParts, yet copyUuid is still returned.
                val originalLine = collectionDao.getLine(itemToCopy)

                // Create track entity
                val copyLine = originalLine?.copy(
                    uuid = copyUuid,
                    creationDate = creationDate,
                    summaryPartHistory = newHistory,
                    displayPartHistory = newHistory,
                    name = originalLine.name?.takeIf { it.isNotBlank() }
                        ?: dateFormatter.formatDateWithYear(originalLine.creationDate),
                    pointsPartHistory = newHistory,
                    lineType = LineType.TRACK,
                    sportPartHistory = newHistory,
                    statsPartHistory = newHistory
                )

                // Save track to db
                collectionDao.insertParts(listOfNotNull(copyLine?.let { LibraryLineCopy(itemToCopy, it) }), newHistory, currentTransactionId)
            }
            copyUuid
        } catch (e : Exception) {
            Logger2.warning(e, "Failed to convert activity to track.")
            null
        }
    }

    /**
     * Gives the index, in the merged course point list, where each segment starts, plus the last
     * segment's end. Adjacent segments share one point. Example: sizes 3, 4, 2 give starts 0, 2, 5
     * and end 6, so [0, 2, 5, 6]. One segment of size 4 gives [0, 3]. An empty input gives an
     * empty list.
     */
    fun computeSegmentIndices(courseSegments: List<List<GeoPoint2dDegrees>>): List<Int> {
        val segmentIndices = mutableListOf<Int>()
        var startIdx = 0
        courseSegments.forEachIndexed { segIndex, points ->
            val endIdx = startIdx + points.size - 1
            // A single or last segment also records its end index
            if (courseSegments.size == 1 || segIndex == courseSegments.size - 1) {
                segmentIndices.addAll(listOf(startIdx, endIdx))
            } else {
                segmentIndices.add(startIdx)
            }
            // The next segment starts on this segment's last point, matching the dropLast merge in
            // saveLineData.
            startIdx = endIdx
        }
        return segmentIndices
    }

    /**
     * Splits proto line data into per-segment CourseSegments and named LineEditPoints, and throws
     * if GenericAndNamed.create returns null. The parallel lists are read with getOrNull, so a
     * shorter list yields null for the missing entries instead of failing.
     */
    fun parseLine(
        lineData: LibraryLineDataProto.LineData,
        lineUuid: UUID
    ): Pair<List<CourseSegment>, List<LineEditPoint>> {

        val lineEditData = LibraryLinePoints.GenericAndNamed
            .create(lineData)
            ?: throw Exception("Line could not be loaded: $lineUuid")

        // Every point carries the line's UUID, not a UUID of its own, and autoName starts null.
        val lineEditPoints = lineEditData.namedPositions.mapIndexed { index, genericPoint ->
            LineEditPoint(
                uuid = ParcelUuid(lineUuid),
                name = lineEditData.namedPointNameList.getOrNull(index),
                autoName = null,
                point = CoordinateHelpers.toParcelablePoint(genericPoint),
                symbol = lineEditData.namedPointIconList.getOrNull(index)?.let {  Symbol.fromIconId(it) },
                elevation = lineEditData.altitudesMeters.getOrNull(index)?.let { elevation ->
                    MapSource.toParcelableLength(
                        Distance.ofMeters(elevation.toDouble())
                    )
                },
                fitType = lineEditData.namedPointsFitTypes.getOrNull(index)?.let {
                        // A missing fit type, or a value getByValue maps to null, becomes
                        // CoursePoint.INVALID.
                        fitType -> CoursePoint.getByValue(fitType.toShort())
                } ?: CoursePoint.INVALID
            )
        }

        // Segment i takes its elevations from courseElevation[i], with null entries written as
        // 1e25f, and its routing mode from routingModes[i], defaulting to Calculated.
        val args = lineEditData.courseSegments.mapIndexed { segmentIndex, segmentPoints ->
            CourseSegment(
                genericPoints = segmentPoints.map { CoordinateHelpers.toParcelablePoint(it) },
                elevations = lineEditData.courseElevation
                    .getOrNull(segmentIndex)
                    ?.map { MapSource.toParcelableLength(Distance.ofMeters((it ?: 1e25f).toDouble())) },
                routingMode = lineEditData.routingModes.getOrNull(segmentIndex) ?: RoutingMode.Calculated
            )
        }

        // Segments come first in the pair and named points second, the same order saveLine takes
        // them in reverse.
        return args to lineEditPoints
    }

    /**
     * The load runs only when subscribed, on the io scheduler; exceptions from the store or
     * parseLine arrive as the Single's error.
     */
    fun loadLine(lineUuid: UUID): Single<Pair<List<CourseSegment>, List<LineEditPoint>>> {
        return Single
            .fromCallable {
                loadLineEditData(this, lineUuid)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Receives the instance explicitly; loadLine passes this.
     */
    private fun loadLineEditData(
        lineEditUtils: LineEditUtils,
        lineUuid: UUID
    ): Pair<List<CourseSegment>, List<LineEditPoint>> {

        val lineData = lineEditUtils.lineDataStore.load(lineUuid)
        return lineEditUtils.parseLine(lineData, lineUuid)
    }

    /**
     * Returns at once and saves on an io thread, giving the caller no completion or error signal.
     */
    fun saveLine(
        lineUuid: UUID,
        lineEditPoints: List<LineEditPoint>,
        courseSegments: List<CourseSegment>,
        isNew: Boolean
    ) {
        Schedulers
            .io()
            .scheduleDirect {
                // The lists are read later on the io thread, so changing them after this call can
                // affect what gets saved.
                saveLineData(lineEditPoints, courseSegments, this, isNew, lineUuid)
            }
    }

    /**
     * Writes edited points and segments back as line data plus entity. With fewer than two named
     * points nothing is written. The stats distance counts only segments that have genericPoints,
     * while positions fall back to start and end points.
     */
    private fun saveLineData(
        lineEditPoints: List<LineEditPoint>,
        courseSegments: List<CourseSegment>,
        lineEditUtils: LineEditUtils,
        isNew: Boolean,
        lineUuid: UUID
    ) {
        // Abort early if not enough points
        if (lineEditPoints.size < 2) return

        // Build FIT course points
        val coursePoints = buildList {
            // The first and last named points are always GENERIC; middle points keep their
            // fitType. Four points give [GENERIC, f1, f2, GENERIC], and two points give the
            // sublist (1, 1), which is empty.
            add(CoursePoint.GENERIC)
            addAll(lineEditPoints.map { it.fitType }.subList(1, lineEditPoints.size - 1))
            add(CoursePoint.GENERIC)
        }

        // GENERIC points use their symbol or BLUE_PIN; other points use their symbol or
        // linePointUtils.defaultIcon. Below, a segment without genericPoints contributes only its
        // start and end points.
        val symbols = lineEditPoints.mapIndexed { index, point ->
            if (coursePoints[index] == CoursePoint.GENERIC) {
                SymbolCodes.code(point.symbol ?: Symbol.BLUE_PIN)
            } else {
                point.symbol?.let { SymbolCodes.code(it) }
                    ?: lineEditUtils.linePointUtils.defaultIcon
            }
        }

        // Convert positions
        val genericPositions = courseSegments.map { segment ->
            segment.genericPoints?.map { CoordinateHelpers.toGeoPoint(it) }
                ?: listOf(
                    CoordinateHelpers.toGeoPoint(segment.startPoint),
                    CoordinateHelpers.toGeoPoint(segment.endPoint)
                )
        }

        // Drops each segment's last point except on the final segment, because it repeats the next
        // segment's first point. Segments [A,B,C] and [C,D] merge to [A,B,C,D].
        val course = genericPositions
            .mapIndexed { segmentIndex, segment ->
                if (segmentIndex == courseSegments.size - 1) {
                    segment
                } else {
                    segment.dropLast(1)
                }
            }
            .flatten()

        // Build line data
        val lineData = LibraryLineDataProto.LineData.newBuilder()
            .setPointsPart(
                LibraryLineDataProto.LineData.PointsPart.newBuilder()
                    .setCoordinateSystem(
                        lineEditPoints.first().point.coordinateSystem.toProtoCoordinateSystem()
                    )
                    .addAllPositions(course.map {
                        // Positions are stored as the value of GarminPoint.fromDegrees, not as raw
                        // degrees.
                        GarminPoint.fromDegrees(
                            it.latitudeDegrees,
                            it.longitudeDegrees
                        ).value
                    })
                    .addAllNamedPointPositions(lineEditPoints.map {
                        // Named points are encoded the same way from each LineEditPoint's own
                        // coordinates.
                        GarminPoint.fromDegrees(
                            it.point.latitude,
                            it.point.longitude
                        ).value
                    })
                    .addAllNamedPointIcons(symbols)
                    .addAllNamedPointFitTypes(coursePoints.map { it.value.toInt() })
                    .addAllNamedPointStrings(lineEditPoints.mapIndexed { index, point ->
                            point.name
                         ?: point.autoName
                         ?: lineEditUtils.linePointUtils.getPointNumberLabel(index + 1)
                     })
                    .addAllNamedPointAltitudes(lineEditPoints.map { point ->
                        val distance = point.elevation?.let {
                            // A null elevation maps to null here and is written as 1E25f below.
                            MapSource.toDistance(it)
                        }
                        distance?.meters?.toFloat()
                            ?: 1E25f
                     }
                    )
                    .addAllAltitudes(
                        courseSegments.map {
                            // Per-segment altitudes are trimmed with the same dropLast rule as
                            // positions before they are flattened.
                            it.toPointDistances()
                        }.mapIndexed { segIndex, segmentPoints ->
                             if (segIndex == courseSegments.size - 1) {
                                 segmentPoints
                             } else {
                                 segmentPoints.dropLast(1)
                             }
                        }.flatten()
                    )
                    .addAllRoutingMode(courseSegments.map { segment ->
                        segment.routingMode.toProtoRoutingMode()
                    })
                    .addAllNamedPointIndices(lineEditUtils.computeSegmentIndices(genericPositions))
                    .addAllNamedPointDistances(cumulativeDistancesBySegments(courseSegments))
                    .addAllTimestamps(course.cumulativeDistances())
                    .addAllSegmentSports(courseSegments.map {
                        // Every segment is tagged with the HIKING sport and sub-sport, whatever
                        // the line held before.
                        Activity.HIKING.sport
                    })
                    .addAllSegmentSubSports(courseSegments.map{
                        // Same rule for sub-sports: one HIKING entry per segment.
                        Activity.HIKING.subSport
                    }))
            .setStatsPart(
                LibraryLineDataProto.LineData.StatsPart.newBuilder()
                    .setDistance(
                        courseSegments.mapNotNull { segment ->
                            segment.genericPoints?.map { CoordinateHelpers.toGeoPoint(it) }
                        }.flatten().pathDistanceMeters().meters.toFloat()
                    )
                    .setTotalAscent(
                        courseSegments
                            .map { it.toPointDistances().calculateElevationStats().first.toFloat()}
                            .sum()
                    )
                    .setTotalDescent(
                        courseSegments
                            .map { it.toPointDistances().calculateElevationStats().second.toFloat()}
                            .sum()
                    )
                    .setMaxElevation(
                        (
                            courseSegments.map {
                                // Max and min use all segments' values together; a shared boundary
                                // point counted twice does not change either.
                                it.toPointDistances()
                            }.flatten()).maxElevation())
                    .setMinElevation(
                        (
                            courseSegments.map {
                                it.toPointDistances()
                            }.flatten()).minElevation())
            )
            .build()

        // Begin db transaction
        lineEditUtils.database.runInTransaction {
            // The transaction id is read inside the transaction and feeds both the PartHistory and
            // updateLinesTransaction.
            val transactionId = lineEditUtils.transactionDao.getValue(TransactionKey.CURRENT)
            val currentDate = Date()
            val partHistory = PartHistory(currentDate, transactionId.toInt(), false)

            // The size check above ensures firstPoint is non-null here, so the WGS84 fallback only
            // covers a null coordinate system.
            val allPoints = lineEditPoints.map { CoordinateHelpers.toGeoPoint(it.point) }
            val firstPoint = allPoints.firstOrNull()
            val line = if (isNew) {
                // A new line is always a COURSE named after the current date, with sport 0, and
                // with empty display and lanviMex histories.
                LineEntity(
                    uuid = lineUuid,
                    creationDate = currentDate,
                    summaryPartHistory = partHistory,
                    displayPartHistory = PartHistory(),
                    latitude = firstPoint?.latitudeDegrees,
                    longitude = firstPoint?.longitudeDegrees,
                    coordinateSystem = firstPoint?.coordinateSystem?.toDbCoordinateSystem()
                        ?: DbCoordinateSystem.WGS84,
                    name = lineEditUtils.dateFormatter.formatDateWithYear(),
                    colorIndex = null,
                    lineType = LineType.COURSE,
                    pointsPartHistory = partHistory,
                    unitId = UnitId(0u),
                    sport = 0,
                    subSport = 0,
                    sportPartHistory = partHistory,
                    startDate = null,
                    lanviMexType = null,
                    assetType = null,
                    statsPartHistory = partHistory,
                    lanviMexPartHistory = PartHistory()
                )
            } else {
                // An existing line gets only its coordinate system and its points and stats
                // histories updated; name, latitude and longitude keep their stored values.
                lineEditUtils.collectionDao
                    .getLine(lineUuid)
                    ?.copy(
                        coordinateSystem = firstPoint?.coordinateSystem?.toDbCoordinateSystem()
                            ?: DbCoordinateSystem.WGS84,
                        pointsPartHistory = partHistory,
                        statsPartHistory = partHistory
                    )
            }

            // If an existing UUID has no entity, line is null, and neither the line data nor the
            // entity is saved.
            line?.let {
                lineEditUtils.lineDataStore.save(lineUuid, lineData)
                lineEditUtils.collectionDao.updateLinesTransaction(listOf(it), transactionId)
            }
        }
    }
}
