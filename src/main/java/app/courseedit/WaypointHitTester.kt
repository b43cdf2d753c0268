/*
 * Turns map taps into course-editing targets: stored waypoints, map point features, editable line
 * points, route segments, or the tapped location itself. Screen-space tests compare squared pixel
 * distances against radius squared, while waypoint and feature ranking use distances in meters.
 * resolveTapTarget chains these lookups in priority order: waypoint first, feature pick only when
 * no usable waypoint is found, road snapping only when both miss, and otherwise the raw tapped
 * point. The entity query result is awaited with blockingGet, which blocks the calling thread.
 */
package app.courseedit

import android.view.MotionEvent
import app.library.entity.WaypointEntity
import app.map.MapPick
import app.map2.EntityIndex
import com.garmin.explore.assets.Symbol
import com.garmin.fit.CoursePoint
import com.garmin.mapengine.FeatureType
import com.garmin.mapengine.MapEngine
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.MapView
import geo3.MercatorPoint
import geo3.PixelOffset
import geo3.PixelScreenUtil
import geo3.geoDistanceMeters
import geo3.inset
import geo3.minusVector
import geo3.rectAt
import geo3.rectCenter
import geo3.toGeoPoint2dDegrees
import geo3.toParcelable
import geomath.GeoCoordinateSystem
import library.toCoordinates
import ui.lineedit.LineEditPoint
import units.Distance
import kotlin.math.roundToInt

/**
 * Keeps only point features from the engine pick and orders them by meters from target to their
 * bounding-box center. The first one whose projected center lies within radius pixels of the tap
 * wins. A feature that is nearer in meters but outside the pixel radius is therefore skipped for a
 * farther one inside it. Returns null when nothing qualifies.
 */
private fun findNearestFeature(
    mapEngine: MapEngine,
    screenPoint: PixelOffset,
    projection: MapView,
    target: GeoPoint2dDegrees,
    radius: Int
): MapPick? {
    return mapEngine
        .blockingPick(screenPoint, 15, projection)?.objects.orEmpty()
        .filter { it.featureType == FeatureType.Point }
        .sortedWith { o1, o2 ->
            val point1 = rectCenter(o1.mbr)
            val point2 = rectCenter(o2.mbr)
            val d1 = point1.geoDistanceMeters(target)
            val d2 = point2.geoDistanceMeters(target)
            compareValues(d1, d2)
        }
        .find { pick ->
            val pickPoint = projection.toDoublePoint(rectCenter(pick.mbr))
            val distSquared = PixelScreenUtil.toMercator(screenPoint).distanceSquared(pickPoint)
            distSquared <= radius * radius
        }
}

/**
 * Queries the geographic rectangle covering a square of radius pixels around the tap, then returns
 * the entity nearest in meters to the tapped point. Entities with no coordinates, or whose
 * conversion fails, rank at infinite distance. Because the square's corners count, this is not a
 * circular radius test.
 */
fun EntityIndex.findNearestWaypoint(
    motionEvent: MotionEvent,
    projection: MapView,
    radius: Int
): WaypointEntity? {
    val screenPoint = PixelOffset(motionEvent.x.roundToInt(), motionEvent.y.roundToInt())
    val rect = rectAt(screenPoint, 0, 0)
    // The negative inset grows the zero-size rect by radius on each side, so radius 20 at
    // (100,100) spans 80..120 on both axes.
    val expanded = rect.inset(-radius, -radius)
    val geo = projection.toGeoPoint(screenPoint)
    return queryEntities(projection.getGeoRectFor(expanded))
        .blockingGet()
        .minByOrNull { entity ->
            toCoordinates(entity)?.let { GeoUtils.convertTo(it, projection.coordinateSystem) }
                ?.let { it.geoDistanceMeters(geo) }
                ?: Distance(Double.POSITIVE_INFINITY)
        }
}

/**
 * Picks the point nearest the touch in squared screen pixels. With excludedIndex set, that index
 * and both its neighbours are never candidates; for example, 5 removes 4, 5 and 6.
 */
fun List<LineEditPoint>.findNearestLineEditPoint(
    motionEvent: MotionEvent,
    projection: MapView,
    radius: Int,
    excludedIndex: Int? = null
): Pair<LineEditPoint, Int>? {
    val pickedScreenPoint = motionEvent.toScreenVector()
    val candidates = withIndex().filter { (i, _) ->
        excludedIndex == null || (i != excludedIndex && i != excludedIndex + 1 && i != excludedIndex - 1)
    }
    val pairs = candidates.map { (_, point) ->
        point to projection.toDoublePoint(point.point.toGeoPoint2dDegrees()).distanceSquared(pickedScreenPoint)
    }
    val minDist = pairs.map { it.second }.minOrNull()
    // Exact distance ties go to the higher layer, then to the higher index.
    val top = minDist?.let { min ->
        pairs
            .withIndex()
            .map { (j, pair) -> Triple(candidates[j].index, pair.first, pair.second) }
            .filter { it.third == min }
            .sortedWith(::compareCandidatesByTouch)
            .first()
    }

    // Rejects the winner if it lies beyond radius, or if a neighbour of excludedIndex sits at the
    // same coordinates. Without excludedIndex, only the radius check applies.
    return top?.let { (idx, point, distSq) ->
        if (distSq <= radius * radius &&
            !withIndex()
                .any { (i, pt) ->
                    point.point == pt.point &&
                            idx != i &&
                            (excludedIndex == null || i != excludedIndex) &&
                            (excludedIndex != null && (i == excludedIndex + 1 || i == excludedIndex - 1))
                }
        ) point to idx else null
    }
}

/**
 * Orders candidates with the higher layer first, then the higher index first.
 */
private fun compareCandidatesByTouch(
    candidate: Triple<Int, LineEditPoint, Double>,
    other: Triple<Int, LineEditPoint, Double>,
): Int {
    // Only the index and the point are compared; the distance is ignored because callers sort
    // exact ties only. On equal layers, -(a - b) puts index 7 before index 3.
    val (a, pa) = candidate
    val (b, pb) = other
    return when {
        pa.layer > pb.layer -> -1
        pa.layer < pb.layer -> 1
        else -> -(a - b)
    }
}

/**
 * Finds the nearest LineEditPoint to [pickedScreenPoint], given directly as a screen point.
 */
fun List<LineEditPoint>.findNearestLineEditPointAt(
    pickedScreenPoint: MercatorPoint,
    projection: MapView,
    radius: Int,
    excludedIndex: Int? = null
): Pair<LineEditPoint, Int>? {
    val candidates = withIndex().filter { (i, _) ->
        excludedIndex == null || (i != excludedIndex && i != excludedIndex + 1 && i != excludedIndex - 1)
    }
    val pairs = candidates.map { (_, point) ->
        point to projection.toDoublePoint(point.point.toGeoPoint2dDegrees()).distanceSquared(pickedScreenPoint)
    }
    val minDist = pairs.map { it.second }.minOrNull()
    val top = minDist?.let { min ->
        pairs
            .withIndex()
            .map { (j, pair) -> Triple(candidates[j].index, pair.first, pair.second) }
            .filter { it.third == min }
            .sortedWith { a, b ->
                val (idxA, ptA, _) = a
                val (idxB, ptB, _) = b
                when {
                    // Layer: higher vs lower
                    ptA.layer > ptB.layer -> -1
                    ptA.layer < ptB.layer -> 1
                    // Otherwise higher index first
                    else -> -(idxA - idxB)
                }
            }
            .first()
    }

    // Applies the same rejection rules as findNearestLineEditPoint. hasHigher is true only when
    // excludedIndex is set and one of its neighbours shares the winner's coordinates.
    return top?.let { (idx, point, distSq) ->
        if (distSq <= radius * radius) {
            val hasHigher = withIndex().any { (i, pt) ->
                point.point == pt.point &&
                        idx != i &&
                        (excludedIndex == null || i != excludedIndex) &&
                        (excludedIndex != null && (i == excludedIndex + 1 || i == excludedIndex - 1))
            }
            if (!hasHigher) point to idx else null
        } else null
    }
}

/**
 * Returns the same rectangle findNearestWaypoint queries: the geographic bounds of a square
 * extending radius pixels around the tap.
 */
fun touchBounds(motionEvent: MotionEvent, projection: MapView, radius: Int): GeoRect2 {
    val screenPoint = PixelOffset(motionEvent.x.roundToInt(), motionEvent.y.roundToInt())
    val rect = rectAt(screenPoint, 0, 0)
    val expanded = rect.inset(-radius, -radius)
    return projection.getGeoRectFor(expanded)
}

/**
 * Returns index of the segment hit by [motionEvent] within this list, using screen distance.
 * Performs a linear scan across segments.
 */
fun List<GeoPoint2dDegrees>.findHitSegmentIndex(
    motionEvent: MotionEvent,
    projection: MapView,
    radius: Int
): Int? {
    // Returns the first segment within radius in list order, not the closest one. A list with
    // fewer than two points yields null, and the returned i - 1 is the segment's start index.
    val maxDistanceSquared = radius * radius
    for (i in 1 until size) {
        val start = projection.toDoublePoint(this[i - 1])
        val end = projection.toDoublePoint(this[i])
        if (segmentDistanceSquared(motionEvent.toScreenVector(), start, end) <= maxDistanceSquared) {
            return i - 1
        }
    }
    return null
}

fun MotionEvent.toScreenVector(): MercatorPoint =
    MercatorPoint(x.toDouble(), y.toDouble())

/**
 * Computes the squared distance from p to segment v–w. For v=(0,0), w=(10,0), p=(4,3): d=(10,0),
 * ve=(-4,-3) and dot1=-40, so neither endpoint test fires; vc=(-4,-3)-(10,0)·(-0.4)=(0,-3), giving
 * 9.
 */
private fun segmentDistanceSquared(p: MercatorPoint, v: MercatorPoint, w: MercatorPoint): Double {
    val d = w.minusVector(v)
    val ve = v.minusVector(p)
    val dot1 = d.dot(ve)

    // A positive dot1 means p projects before v along the segment, so v is the nearest point.
    if (dot1 > 0) return ve.dot(ve)
    val wp = p.minusVector(w)
    // When p projects past w, the endpoint w is the nearest point.
    if (d.dot(wp) > 0) return wp.dot(wp)

    // Removes ve's component along d, leaving the perpendicular offset.
    val vc = ve.minusVector(d.scale(dot1 / d.dot(d)))
    return vc.dot(vc)
}

private fun MercatorPoint.dot(other: MercatorPoint): Double = x * other.x + y * other.y
fun MercatorPoint.scale(multiplier: Double): MercatorPoint = MercatorPoint(x * multiplier, y * multiplier)
internal fun MercatorPoint.distanceSquared(other: MercatorPoint): Double =
    (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y)

fun resolveTapTarget(
    motionEvent: MotionEvent,
    waypointIndex: EntityIndex,
    projection: MapView,
    mapEngine: MapEngine,
    radius: Int,
    isForCourse: Boolean = true,
    isRoadSnappingEnabled: Boolean = false
): CoursePointData {
    val screenPoint = PixelOffset(
        motionEvent.x.roundToInt(),
        motionEvent.y.roundToInt()
    )

    val geoPoint = projection.toGeoPoint(screenPoint)
    val nearestWp = waypointIndex.findNearestWaypoint(motionEvent, projection, radius)
    val wpCoords = nearestWp?.let { toCoordinates(it) }

    // Feature picking runs only when no waypoint with coordinates was found.
    val nearestFeature = if (nearestWp == null || wpCoords == null) {
        findNearestFeature(
            mapEngine,
            screenPoint,
            projection,
            geoPoint,
            radius
        )
    } else {
        null
    }

    // Snapping is tried only for courses with snapping enabled and only when both lookups missed.
    // A projected point that fails GeoUtils.isValid is discarded.
    val projected: GeoPoint2dDegrees? = if (
        isRoadSnappingEnabled &&
        nearestFeature == null &&
        (nearestWp == null || wpCoords == null) &&
        isForCourse
    ) {
        mapEngine.projectPoint(geoPoint)?.takeIf { GeoUtils.isValid(it) }
    } else {
        null
    }

    // Waypoints and features give GENERIC points with a name and symbol, and features always use
    // BLUE_PIN. Snapped and raw taps give unnamed SHAPING points.
    val (finalPt, name, sym, coursePointType) =
        if (nearestWp != null && wpCoords != null) {
            CoursePointData(
                coordinates = wpCoords,
                name = nearestWp.name,
                symbol = Symbol.fromRawValue(nearestWp.dataPart.rawSymbol),
                pointType = CoursePoint.GENERIC
            )
        } else if (nearestFeature != null) {
            CoursePointData(
                coordinates = rectCenter(nearestFeature.mbr),
                name = nearestFeature.title,
                symbol = Symbol.BLUE_PIN,
                pointType = CoursePoint.GENERIC
            )
        } else if (projected != null) {
            CoursePointData(
                coordinates = projected,
                name = null,
                symbol = null,
                pointType = CoursePoint.SHAPING
            )
        } else {
            CoursePointData(
                coordinates = geoPoint,
                name = null,
                symbol = null,
                pointType = CoursePoint.SHAPING
            )
        }

    return CoursePointData(finalPt, name, sym, coursePointType)

}

fun List<LineEditPoint>.convertToCoordinateSystem(
    targetCoordinateSystem: GeoCoordinateSystem
): List<LineEditPoint> {
    // error throws IllegalStateException as soon as any point fails to convert, so no partial list
    // is returned. copy keeps every other field of each point.
    return map { point ->
        val converted = GeoUtils.convertTo(
            point.point.toGeoPoint2dDegrees(),
            targetCoordinateSystem
        ) ?: error("Illegal transformation")
        point.copy(point = converted.toParcelable())
    }
}
