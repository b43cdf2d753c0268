/*
 * Converts parsed GPX routes, tracks and waypoints into library entities and protobuf line data.
 * The toLineEntity functions build a LineEntity header from the first usable coordinate, the name,
 * the color and the time. The toExpLineData functions fill a PointsPart with positions, altitudes
 * and per-point lists, and a StatsPart with distance and elevation totals. Line colors are bridged
 * both ways: toLineColor inverts toDisplayColor by linear search. Missing elevations are carried
 * by the DEFAULT_ELEVATION sentinel, which the min and max helpers skip and return when no real
 * value is left.
 */
package app.explore.provider

import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.assets.Symbol
import com.garmin.explore.contentprovider.collection.GpxDatabaseConverter
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.fit.CoursePoint
import com.garmin.gpx.DisplayColor
import device.unit.UnitId
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.WaypointEntity
import app.geo.GarminPoint
import app.geo.fromDegrees
import geo3.GeoPoint2dDegrees
import geo3.geoDistanceMeters
import geo3.isValid
import geo3.pathDistanceMeters
import gpx2.Route
import gpx2.Track
import gpx2.Waypoint
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import display.assets.SymbolCodes
import display.assets.SymbolLookup

/**
 * Running totals along the points: each segment's distance divided by
 * [GpxDatabaseConverter]'s default speed, starting with 0.
 */
fun List<GeoPoint2dDegrees>.cumulativeDistances(): List<Int> {
	// One segment per neighbouring pair, so n points give n-1 distances and an empty or
	// single-point list gives none.
	val segmentDistances = zipWithNext { a, b -> a.geoDistanceMeters(b) }

	val rounded: List<Int> = segmentDistances.map {
		(it.meters * 1.0 / (GpxDatabaseConverter.defaultSpeed.metersPerSecond * 1.0)).toInt()
	}

	// Each segment is truncated to Int before summing, so the fractions are lost per segment. With
	// a speed of 2 m/s, segments of 101 m and 51 m give 50 and 25, so the result is [0, 50, 75].
	// An empty input still returns [0].
	return rounded.runningFold(0) { sum, value -> sum + value }
}

// ---- Enum bridge ----

fun LineColor.toDisplayColor(): DisplayColor = when (this) {
  LineColor.BLACK -> DisplayColor.BLACK
  LineColor.BLUE -> DisplayColor.BLUE
  LineColor.CYAN -> DisplayColor.CYAN
  LineColor.DARK_BLUE -> DisplayColor.DARK_BLUE
  LineColor.DARK_CYAN -> DisplayColor.DARK_CYAN
  LineColor.DARK_GRAY -> DisplayColor.DARK_GRAY
  LineColor.DARK_GREEN -> DisplayColor.DARK_GREEN
  LineColor.DARK_MAGENTA -> DisplayColor.DARK_MAGENTA
  LineColor.DARK_RED -> DisplayColor.DARK_RED
  LineColor.DARK_YELLOW -> DisplayColor.DARK_YELLOW
  LineColor.GREEN -> DisplayColor.GREEN
  LineColor.LIGHT_BLUE -> DisplayColor.TRANSPARENT
  LineColor.LIGHT_GRAY -> DisplayColor.LIGHT_GRAY
  LineColor.MAGENTA -> DisplayColor.MAGENTA
  LineColor.RED -> DisplayColor.RED
  LineColor.WHITE -> DisplayColor.WHITE
  LineColor.YELLOW -> DisplayColor.YELLOW
}

/**
 * Scans every LineColor and returns the first one whose mapping equals this color. A DisplayColor
 * that no LineColor maps to gives null, so the caller then stores no color.
 */
fun DisplayColor.toLineColor(): LineColor? = LineColor.values()
	.firstOrNull { it.toDisplayColor() == this }

fun displayColorOf(color: LineColor): DisplayColor = color.toDisplayColor()

// ---- Route/Track -> LineEntity ----

fun Route.toLineEntity(
  unitId: UnitId?,
  creationDate: Date?,
  partHistory: PartHistory,
  fallbackName: String?
): LineEntity? {
  // Extract first valid coordinate
  val rpts = points ?: return null
  if (rpts.isEmpty()) return null
  // Needs at least one point with a parseable latitude, otherwise the !! throws.
  val first = rpts.firstOrNull { it.lat?.toDoubleOrNull() != null }?.lat!!.toDouble()
  // Takes the first point with a parseable longitude, which need not be the point that supplied
  // the latitude.
  val lastLon = rpts.firstOrNull { it.lon?.toDoubleOrNull() != null }?.lon!!.toDouble()
  // A display color with no LineColor counterpart, or no extensions at all, leaves the color null.
  val color = extensions?.displayColor?.toLineColor()?.rawIndex

  return LineEntity(
    UUID.randomUUID(),
    creationDate ?: Date(),
    partHistory,
    partHistory,
    first,
    lastLon,
    DbCoordinateSystem.WGS84,
    name?.takeUnless { it.isBlank() } ?: fallbackName,
    partHistory,
    color,
    LineType.COURSE,
    unitId ?: UnitId(0u),
    partHistory,
    0,
    0,
    partHistory,
    rpts.firstOrNull { it.time != null }?.time,
    null,
    null,
    partHistory
  )
}
fun Track.toLineEntity(
	unitId: UnitId?,
	creationDate: Date = Date(),
	partHistory: PartHistory,
	fallbackName: String? = null
): LineEntity? {
	val segs = segments ?: return null
	// Points of all segments are joined in order, and a segment with null points contributes
	// nothing.
	val allSegments = segs.flatMap { it.points ?: emptyList() }
	if (allSegments.isEmpty()) return null
	val firstValidLatPoint = allSegments.firstOrNull { it.lat?.toDoubleOrNull() != null }
	// As in the Route version, at least one point must have a parseable latitude or the !! throws.
	val first = firstValidLatPoint?.lat!!.toDouble()
	val firstValidLonPoint = allSegments.firstOrNull { it.lon?.toDoubleOrNull() != null }
	val lastLon = firstValidLonPoint?.lon!!.toDouble()
	val color = extensions?.displayColor?.toLineColor()?.rawIndex
	return LineEntity(
		UUID.randomUUID(),
		creationDate,
		partHistory,
		partHistory,
		first,
		lastLon,
		DbCoordinateSystem.WGS84,
		name?.takeUnless { it.isBlank() } ?: fallbackName,
		partHistory,
		color,
		LineType.TRACK,
		unitId ?: UnitId(0u),
		partHistory,
		0,
		0,
		partHistory,
		allSegments.firstOrNull { it.time != null }?.time,
		null,
		null,
		partHistory
	)
}

// ---- Waypoint -> WaypointEntity ----

fun Waypoint.toWaypointEntity(
	partHistory: PartHistory,
	fallbackTime: Date = Date(),
	fallbackName: String = "",
	fallbackSymbol: Symbol = Symbol.BLUE_FLAG
): WaypointEntity {
	return WaypointEntity(
		UUID.randomUUID(),
		WaypointEntity.DataPart(
			time ?: fallbackTime,
			ele,
			lat?.toDoubleOrNull(),
			lon?.toDoubleOrNull(),
			DbCoordinateSystem.WGS84,
			name?.takeIf { !it.isBlank() } ?: fallbackName,
			SymbolCodes.code(sym?.let { SymbolLookup.find(it) } ?: fallbackSymbol)
		),
		partHistory,
		partHistory,
		null
	)
}

// ---- Helpers for geo distances ----

fun Waypoint.geoPointOrNull(): GeoPoint2dDegrees? {
	// Returns null when either coordinate is missing or unparseable, before any range check.
	val la = lat?.toDoubleOrNull() ?: return null
	val lo = lon?.toDoubleOrNull() ?: return null
	val p = GeoPoint2dDegrees(la, lo)
	// isValid can still reject parsed numbers, so a waypoint with parseable text may still give
	// null.
	return if (p.isValid()) p else null
}

// ---- Route -> ExpLineData ----

fun Route.toExpLineData(
  namedPoints: List<Waypoint>,
  namedPointsIndices: List<Int>,
  defaultPointName: String,
): LibraryLineDataProto.LineData {
  // Route points with parseable coordinates
  val filteredPoints = points?.filter { it.lat?.toDoubleOrNull() != null && it.lon?.toDoubleOrNull() != null } ?: emptyList()

  // Handle named points
  val npNamedPoints = if (namedPoints.isEmpty()) filteredPoints else {
    // When named points are given, only those with parseable coordinates are kept, possibly none.
    // When none are given, every usable route point is treated as named.
    namedPoints.filter { it.lat?.toDoubleOrNull() != null && it.lon?.toDoubleOrNull() != null }
  }

  // First and last named points are generic course points, the others shaping points
  val cpCoursePointTypes = List(npNamedPoints.size) { index ->
		if (index == 0 || index == npNamedPoints.lastIndex) CoursePoint.GENERIC.value.toInt()
		else CoursePoint.SHAPING.value.toInt()
  }

  // One segment between each pair of named indices: three indices give two segments, and zero or
  // one index gives none.
  val npnamedPointIndices = maxOf(namedPointsIndices.size - 1, 0)
  // Extract geo points for named
  val npNamedGeoPoints = npNamedPoints.mapNotNull { it.geoPointOrNull() }
  // Extract geo points for all
  val allGeoPoints = (points?.mapNotNull { it.geoPointOrNull() } ?: emptyList()).ifEmpty {
    // Falls back to the named points when no route point yields a valid GeoPoint2dDegrees.
    npNamedGeoPoints
  }
  // Construct points part
  val points = LibraryLineDataProto.LineData.PointsPart.newBuilder().apply {
    addAllNamedPointPositions(npNamedPoints.map { GarminPoint.fromDegrees(it.lat!!.toDouble(), it.lon!!.toDouble()).value })
	  addAllNamedPointAltitudes(npNamedPoints.map { it.ele?.toFloat() ?: DEFAULT_ELEVATION })
    // Blank or missing names use defaultPointName formatted with the 1-based position, so the
    // third point passes 3 to format.
    addAllNamedPointStrings(npNamedPoints.mapIndexed { i, w -> w.name?.takeUnless { it.isBlank() } ?: defaultPointName.format(i + 1) })
    addAllNamedPointIcons(npNamedPoints.mapIndexed { index, point ->
	      // 65535 stands for no symbol
	      val defaultSymbol = if (cpCoursePointTypes[index] == CoursePoint.GENERIC.value.toInt()) {
		      SymbolCodes.code(Symbol.BLUE_PIN)
	      } else {
		      65535
	      }
	      point.sym?.let { SymbolLookup.find(it) }?.let { SymbolCodes.code(it) } ?: defaultSymbol
    })
    // The caller's indices are stored unchanged, and their count is not checked against the named
    // points.
    addAllNamedPointIndices(namedPointsIndices)
    addAllNamedPointFitTypes(cpCoursePointTypes)
    addAllAltitudes(filteredPoints.map { it.ele?.toFloat() ?: DEFAULT_ELEVATION })
    addAllPositions(filteredPoints.map { GarminPoint.fromDegrees(it.lat!!.toDouble(), it.lon!!.toDouble()).value })
    // The routing modes and the two sport lists below all have the segment count derived from
    // namedPointsIndices.
    addAllRoutingMode(List(npnamedPointIndices) { LibraryLineDataProto.RoutingMode.Calculated })
    addAllSegmentSports(List(npnamedPointIndices) { Activity.HIKING.sport })
    addAllSegmentSubSports(List(npnamedPointIndices) { Activity.HIKING.subSport })
    // Uses only points that pass isValid, so this list can be shorter than the named positions. It
    // starts at 0 and adds each leg, giving one entry per kept point.
    addAllNamedPointDistances(npNamedGeoPoints
      .zipWithNext { a, b -> (a.geoDistanceMeters(b).meters * 1.0).toFloat() }
      .runningFold(0.0f) { sum, distance -> sum + distance })
    // Derived from distances along allGeoPoints via cumulativeDistances, not from point times.
    addAllTimestamps(allGeoPoints.cumulativeDistances())
  }.build()
  // Elevations of the named points
	val elevations = npNamedPoints.mapNotNull { it.ele?.toFloat() }
  // Statistics part
  val statistics = LibraryLineDataProto.LineData.StatsPart.newBuilder().apply {
	  // Distance covers all route points with parseable coordinates. The elevation figures below
	  // come only from the named points.
	  val pathPoints = filteredPoints.map { GeoPoint2dDegrees(it.lat!!.toDouble(), it.lon!!.toDouble()) }
    setDistance((pathPoints.pathDistanceMeters().meters * 1.0).toFloat())
    setMaxElevation(elevations.maxElevation())
    setMinElevation(elevations.minElevation())
    // The first value is the total ascent and the second the total descent.
    elevations.calculateElevationStats()
      .also { gl ->
        setTotalAscent(gl.first)
        setTotalDescent(gl.second)
      }
  }.build()

  return LibraryLineDataProto.LineData.newBuilder()
    .setPointsPart(points)
    .setStatsPart(statistics)
    .build()
}

// ---- Track -> ExpLineData ----

fun Track.toExpLineData(): LibraryLineDataProto.LineData {
  // Gather segments
  val segs = this.segments ?: emptyList()
  // Collect the points with coordinates
  val filteredPoints = mutableListOf<Waypoint>()
  val cdlCDataLens = mutableListOf<Boolean>() // marks the first point of each run with coordinates
  for (seg in segs) {
	  // Reset per segment, so the first coordinate point of each segment is always flagged as a
	  // start.
	  var lastHadCoords = false
	  for (pt in seg.points.orEmpty()) {
      val hasCoords = pt.lat?.toDoubleOrNull() != null && pt.lon?.toDoubleOrNull() != null
      if (hasCoords) {
        filteredPoints.add(pt)
        // Each point with coordinates gets one flag. For A(coords), B(none), C(coords), D(coords)
        // the flags are [true, true, false].
        cdlCDataLens.add(!lastHadCoords)
      }
      lastHadCoords = hasCoords
    }
  }
  // Build points part
  val points = LibraryLineDataProto.LineData.PointsPart.newBuilder().apply {
    addAllPositions(filteredPoints.map { GarminPoint.fromDegrees(it.lat!!.toDouble(), it.lon!!.toDouble()).value })
      addAllAltitudes(filteredPoints.map { it.ele?.toFloat() ?: DEFAULT_ELEVATION })
    addAllStartFlags(cdlCDataLens)
    // Times are stored as whole epoch seconds, and -1 marks a point without a time.
    addAllTimestamps(filteredPoints.map { it.time?.time?.let { t ->
      TimeUnit.MILLISECONDS.toSeconds(t).toInt()
    } ?: -1 })
  }.build()

  // Elevations
  val elevations = filteredPoints.mapNotNull { it.ele?.toFloat() }
  // Statistics
	  val stats = LibraryLineDataProto.LineData.StatsPart.newBuilder().apply {
		  // Distance joins all kept points across segment and gap boundaries into one path.
		  val distancePoints = filteredPoints.map { GeoPoint2dDegrees(it.lat!!.toDouble(), it.lon!!.toDouble()) }
	    setDistance((distancePoints.pathDistanceMeters().meters * 1.0).toFloat())
      setMaxElevation(elevations.maxElevation())
      setMinElevation(elevations.minElevation())
      elevations.calculateElevationStats()
        .also { gl ->
          setTotalAscent(gl.first)
          setTotalDescent(gl.second)
        }
    }.build()

  return LibraryLineDataProto.LineData.newBuilder()
    .setPointsPart(points)
    .setStatsPart(stats)
    .build()
}

// ---- Utilities ----

// Stands for a missing elevation.
private const val DEFAULT_ELEVATION = 1E25f

/**
 * Returns the sentinel when the list is empty or holds only sentinels.
 */
fun List<Float>.maxElevation(): Float =
  filter { it != DEFAULT_ELEVATION }.maxOrNull() ?: DEFAULT_ELEVATION

fun List<Float>.minElevation(): Float =
  filter { it != DEFAULT_ELEVATION }.minOrNull() ?: DEFAULT_ELEVATION

/** Total elevation gain and loss between successive values. */
fun List<Float>.calculateElevationStats(): Pair<Float, Float> {
	// An empty list also passes this check, so first() below is only reached when there is at
	// least one element.
	if (all { it == DEFAULT_ELEVATION }) return DEFAULT_ELEVATION to DEFAULT_ELEVATION
  var gain = 0f
  var loss = 0f
  var prev = first()
  // For [100, 120, 110, 130] the deltas are +20, -10 and +20, giving a gain of 40 and a loss of
  // 10.
  for (i in 1 until size) {
    val cur = this[i]
    val delta = cur - prev
    if (delta > 0) gain += delta else loss -= delta
    prev = cur
  }
  return gain to loss
}
