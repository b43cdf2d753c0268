package geo3

import geomath.GeoCoordinateSystem
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import units.Distance

fun GeoRect2.getRectCenter(wrapOK: Boolean = true): GeoPoint2dDegrees {
    return if (isValidRect(wrapOK)) {
        if (northWest.longitudeDegrees <= southEast.longitudeDegrees) {
            midpoint(northWest.latitudeDegrees, northWest.longitudeDegrees, southEast.latitudeDegrees,
                southEast.longitudeDegrees, coordinateSystem)
        } else {
            // When NW lies east of SE, the span crosses the anti-meridian and the plain midpoint
            // is half a turn off. For example, 170°..−170° gives 0°, which is moved to −180°.
            midpoint(northWest.latitudeDegrees, northWest.longitudeDegrees, southEast.latitudeDegrees,
                southEast.longitudeDegrees, coordinateSystem).let { center ->
                if (center.longitudeDegrees >= 0) {
                    center.copy(
                        longitudeDegrees = center.longitudeDegrees - 180.0)
                } else {
                    center.copy(
                        longitudeDegrees = center.longitudeDegrees + 180.0)
                }
            }
        }
    } else {
        // The rectangle is invalid, or it crosses while wrapOK is false.
        GeoUtils.empty
    }
}

/**
 * Central angle in radians between two points, by the haversine formula.
 */
fun haversineRad(lat0: Radians, lon0: Radians, lat: Radians, lon: Radians): Double {
    val sinLat = sin((lat - lat0) / 2)
    val sinLon = sin((lon - lon0) / 2)
    return asin(sqrt(sinLat * sinLat + cos(lat0) * cos(lat) * sinLon * sinLon)) * 2.0
}

/**
 * true when [r2] lies within [r1], also when [r1] crosses the anti-meridian
 */
fun rectIntersects(r1: GeoRect2, r2: GeoRect2): Boolean {
    // Latitude containment is checked first, and the longitude cases below rely on it.
    return when {
        /**
         * [r2] is not within [r1] in latitude
         */
        r1.northWest.latitudeDegrees < r2.northWest.latitudeDegrees -> false
        r1.southEast.latitudeDegrees > r2.southEast.latitudeDegrees -> false

        /**
         * [r1] spans the entire globe in longitude
         */
        r1.northWest.longitudeDegrees == -180.0 &&
            r1.southEast.longitudeDegrees >= 180.0 -> true
        /**
         * [r2] is in the middle of [r1]
         */
        r1.northWest.longitudeDegrees <= r2.northWest.longitudeDegrees &&
            r2.southEast.longitudeDegrees <= r1.southEast.longitudeDegrees -> true
        /**
         * [r1] does not cross the anti-meridian and [r2] is not within it
         */
        r1.northWest.longitudeDegrees <= r1.southEast.longitudeDegrees -> false
        /**
         * [r1] crosses the anti-meridian, [r2] does not, and [r2] lies in the west or east part of [r1]
         */
        r2.southEast.longitudeDegrees > r2.northWest.longitudeDegrees && (
            r1.northWest.longitudeDegrees <= r2.northWest.longitudeDegrees ||
                r2.southEast.longitudeDegrees <= r1.southEast.longitudeDegrees) -> true
        else -> false
    }
}

fun GeoPoint2dDegrees.geoDistanceMeters(loc1: GeoPoint2dDegrees) =
    Distance(geoDistanceKm(loc1) * 1_000)

fun GeoPoint2dDegrees.geoDistanceKm(loc1: GeoPoint2dDegrees): Double {
    var adjLoc0 = this
    var adjLoc1 = loc1
    // both points are compared in GCJ02 when either of them uses it
    if (adjLoc0.coordinateSystem == GeoCoordinateSystem.GCJ02 || loc1.coordinateSystem == GeoCoordinateSystem.GCJ02) {
        adjLoc0 = GeoUtils.toGcj02(adjLoc0)
        adjLoc1 = GeoUtils.toGcj02(adjLoc1)
    }
    return haversineKm(
        lat0 = Math.toRadians(adjLoc0.latitudeDegrees),
        lon0 = Math.toRadians(adjLoc0.longitudeDegrees),
        lat = Math.toRadians(adjLoc1.latitudeDegrees),
        lon = Math.toRadians(adjLoc1.longitudeDegrees))
}

// 40040 km is the circumference of the earth used here
fun haversineKm(lat0: Radians, lon0: Radians, lat: Radians, lon: Radians) =
    haversineRad(
        lat0,
        lon0,
        lat,
        lon) * 40040.0 / (2 * PI)

/**
 * Sums the legs between consecutive points, so fewer than two points give zero.
 */
fun Iterable<GeoPoint2dDegrees>.pathDistanceMeters() =
zipWithNext { p0, p1 ->
    p0.geoDistanceKm(p1)
}.sum().let { Distance(it * 1_000) }

/**
 * a rectangle is invalid if either of its corners is invalid or if its north edge lies south of its south edge;
 * unless [wrapOk], it is also invalid if it crosses the anti-meridian or its corners use different coordinate systems.
 */

fun GeoRect2.isValidRect(
    wrapOk: Boolean = false,
): Boolean = when {
    !GeoUtils.isValid(northWest) -> false
    !GeoUtils.isValid(southEast) -> false
    // The check is written as a negation so that NaN latitudes also count as invalid.
    !(northWest.latitudeDegrees >= southEast.latitudeDegrees) -> false
    wrapOk || (
        northWest.longitudeDegrees <= southEast.longitudeDegrees
            && (northWest.coordinateSystem == southEast.coordinateSystem)
        ) -> true
    else -> false
}

/**
 * bounding rectangle of the points in their most frequent coordinate system.
 * WGS84 points are converted when that system is GCJ02; other points in another system are left out.
 */
fun List<GeoPoint2dDegrees>.mbrOf(): GeoRect2 {
    // An empty list fails at first(). A non-empty list always keeps at least one point after
    // filtering, because the anchor is a system some point uses.
    val countWgs = count { it.coordinateSystem == GeoCoordinateSystem.WGS84 }
    val countGcj = count { it.coordinateSystem == GeoCoordinateSystem.GCJ02 }
    // choose the most frequent coordinateSystem, on a tie the one of the first element
    val anchor = when {
        countWgs > countGcj -> GeoCoordinateSystem.WGS84
        countGcj > countWgs -> GeoCoordinateSystem.GCJ02
        else -> first().coordinateSystem
    }
    return mapNotNull { next ->
        when {
            next.coordinateSystem == anchor -> next
            anchor == GeoCoordinateSystem.GCJ02 && next.coordinateSystem == GeoCoordinateSystem.WGS84 ->
                GeoUtils.toGcj02(next)
            else -> null
        }
    }.mbrWithSystem(anchor)
}

/**
 * walks the points in order, widening the longitude span east or west by each step;
 * a step of 360 degrees or more is merged as a separate rectangle together with the remaining points.
 */
private fun List<GeoPoint2dDegrees>.mbrWithSystem(coordinateSystem: GeoCoordinateSystem): GeoRect2 {
    // The list must be non-empty, or !! throws.
    val maxNwLat = maxByOrNull { it.latitudeDegrees }!!.latitudeDegrees
    val minSeLat = minByOrNull { it.latitudeDegrees }!!.latitudeDegrees
    var maxSeLon = this[0].longitudeDegrees
    var minNwLon = this[0].longitudeDegrees
    for (i in 1 until size) {
        val (lat, lon) = this[i]
        val prevLon = this[i - 1].longitudeDegrees
        // Each step is measured from the previous point, not from the span so far. A step under
        // 360° moves only the edge on its own side.
        if (lon >= prevLon && lon - prevLon < 360.0) {
            if (lon > maxSeLon) {
                maxSeLon = lon
            }
        } else if (lon < prevLon && prevLon - lon < 360.0) {
            if (lon < minNwLon) {
                minNwLon = lon
            }
        } else {
            // A step of 360° or more becomes a zero-height rectangle at this point's latitude. Its
            // west edge is the larger longitude, so it is treated as crossing the anti-meridian.
            var mbr = mergeMbrs(
                GeoRect2(maxNwLat, minNwLon, minSeLat, maxSeLon, coordinateSystem),
                GeoRect2(lat, Math.max(lon, prevLon), lat, Math.min(lon, prevLon), coordinateSystem),
                true,
            ).mbr
            val start = i + 1
            val remaining = size - start
            if (remaining >= 1) {
                val firstCount = remaining / 2
                val firstPart = slice(start until start + firstCount)
                val secondCount = remaining - firstCount
                if (firstCount >= 1) {
                    mbr = mergeMbrs(mbr, firstPart.mbrOf(), true).mbr
                }
                if (secondCount >= 1) {
                    mbr = mergeMbrs(mbr, slice(start + firstCount until size).mbrOf(), true).mbr
                }
            }
            // The loop stops at the first such step.
            return mbr
        }
    }
    return GeoRect2(maxNwLat, minNwLon, minSeLat, maxSeLon, coordinateSystem)
}

/**
 * Plain arithmetic midpoint, independent of argument order; crossing the anti-meridian is left to
 * the caller.
 */
private fun midpoint(
    nwLat: Double,
    nwLon: Double,
    seLat: Double,
    seLon: Double,
    coordinateSystem: GeoCoordinateSystem,
) =
    GeoPoint2dDegrees(
        when {
            nwLat > seLat -> seLat + (nwLat - seLat) / 2
            else -> nwLat + (seLat - nwLat) / 2
        },
        when {
            nwLon > seLon -> seLon + (nwLon - seLon) / 2
            else -> nwLon + (seLon - nwLon) / 2
        },
        coordinateSystem,
    )

/**
 * Returns the point and its direct neighbours, clipped at both ends; for example, size 5 and index
 * 4 give points 3 and 4. An index far enough outside the list gives an empty or reversed range,
 * which throws.
 */
fun List<GeoPoint2dDegrees>.mbrAround(index: Int): GeoRect2 =
    subList(
        Math.max(0, index - 1),
        Math.min(size, index + 2))
        .mbrOf()

/**
 * merges two bounding rectangles into one.
 * Unless [assumeValidRects], an invalid rectangle is dropped and the other one is returned.
 * [MergeMbrsResult.inverse] is true when the merged rectangle crosses the anti-meridian.
 */

fun mergeMbrs(rect1: GeoRect2, rect2: GeoRect2, assumeValidRects: Boolean = false): MergeMbrsResult {
    // If both rectangles are invalid, rect2 is returned unchecked.
    if (!assumeValidRects) {
        if (!rect1.isValidRect(wrapOk = true)) {
            return MergeMbrsResult(
                rect2,
                rect2.northWest.longitudeDegrees > rect2.southEast.longitudeDegrees,
            )
        }
        if (!rect2.isValidRect(wrapOk = true)) {
            return MergeMbrsResult(
                rect1,
                rect1.northWest.longitudeDegrees > rect1.southEast.longitudeDegrees,
            )
        }
    }
    val maxNwLat = Math.max(rect1.northWest.latitudeDegrees, rect2.northWest.latitudeDegrees)
    val minSeLat = Math.min(rect1.southEast.latitudeDegrees, rect2.southEast.latitudeDegrees)
    // The result takes rect1's coordinate system.
    val coordinateSystem = rect1.topLeft.coordinateSystem
    val (minNwLon, maxNwLon1) = when {
        rect1.northWest.longitudeDegrees < rect2.northWest.longitudeDegrees ->
            rect1.northWest.longitudeDegrees to rect2.northWest.longitudeDegrees
        else ->
            rect2.northWest.longitudeDegrees to rect1.northWest.longitudeDegrees
    }
    val (minSeLon, maxSeLon) = when {
        rect1.southEast.longitudeDegrees < rect2.southEast.longitudeDegrees ->
            rect1.southEast.longitudeDegrees to rect2.southEast.longitudeDegrees
        else ->
            rect2.southEast.longitudeDegrees to rect1.southEast.longitudeDegrees
    }
    // a rectangle touching a pole
    if (minSeLat == 90.0 || maxNwLat == -90.0) {
        // Both rectangles lie on the same pole, where longitude has no meaning, so the full
        // longitude range is returned.
        if (rect1.northWest.latitudeDegrees == rect2.northWest.latitudeDegrees &&
            rect1.northWest.latitudeDegrees == 90.0
            ||
            rect1.southEast.latitudeDegrees == rect2.southEast.latitudeDegrees &&
            rect1.southEast.latitudeDegrees == -90.0
        ) {
            return MergeMbrsResult(
                mbr = GeoRect2(maxNwLat, -180.0, minSeLat, 180.0, coordinateSystem),
                inverse = false,
            )
        }
        if (rect2.southEast.latitudeDegrees == -90.0 || rect2.northWest.latitudeDegrees == 90.0) {
            val freeMinLon = rect1.northWest.longitudeDegrees
            val freeMaxLon = rect1.southEast.longitudeDegrees
            return MergeMbrsResult(
                mbr = GeoRect2(maxNwLat, freeMinLon, minSeLat, freeMaxLon, coordinateSystem),
                inverse = freeMaxLon < freeMinLon,
            )
        }
        if (rect1.southEast.latitudeDegrees == -90.0 || rect1.northWest.latitudeDegrees == 90.0) {
            val freeMinLon = rect2.northWest.longitudeDegrees
            val freeMaxLon = rect2.southEast.longitudeDegrees
            return MergeMbrsResult(
                mbr = GeoRect2(maxNwLat, freeMinLon, minSeLat, freeMaxLon, coordinateSystem),
                inverse = freeMaxLon < freeMinLon,
            )
        }
    }
    // neither rectangle crosses the anti-meridian
    if (rect1.northWest.longitudeDegrees <= rect1.southEast.longitudeDegrees &&
        rect2.northWest.longitudeDegrees <= rect2.southEast.longitudeDegrees
    ) {
        // For disjoint spans, the result covers the smaller gap: either the inner one (maxNwLon1 −
        // minSeLon) or the one across ±180°. For example, −170..−160 with 160..170 has an inner
        // gap of 320 and a gap of 20 across ±180°, so the result is 160..−160, crossing.
        return if (rect1.southEast.longitudeDegrees >= rect2.northWest.longitudeDegrees
            && rect2.southEast.longitudeDegrees >= rect1.northWest.longitudeDegrees
            || maxNwLon1 - minSeLon <= 180.0 - maxSeLon + minNwLon - -180.0
        ) MergeMbrsResult(
            mbr = GeoRect2(maxNwLat, minNwLon, minSeLat, maxSeLon, coordinateSystem),
            inverse = false,
        )
        else MergeMbrsResult(
            mbr = GeoRect2(maxNwLat, maxNwLon1, minSeLat, minSeLon, coordinateSystem),
            inverse = true,
        )
    }
    // both rectangles cross the anti-meridian
    if (rect1.northWest.longitudeDegrees > rect1.southEast.longitudeDegrees
        && rect2.northWest.longitudeDegrees > rect2.southEast.longitudeDegrees
    ) {
        // Each span covers ±180°. If minNwLon ≤ maxSeLon they also meet elsewhere and cover every
        // longitude, for example 170..10 with −20..−170.
        return if (minNwLon <= maxSeLon) MergeMbrsResult(
            mbr = GeoRect2(maxNwLat, -180.0, minSeLat, 180.0, coordinateSystem),
            inverse = false,
        )
        else MergeMbrsResult(
            mbr = GeoRect2(maxNwLat, minNwLon, minSeLat, maxSeLon, coordinateSystem),
            inverse = true,
        )
    }
    // exactly one rectangle crosses the anti-meridian
    val (crossing, plain) = when {
        rect1.southEast.longitudeDegrees < rect1.northWest.longitudeDegrees -> rect1 to rect2
        else -> rect2 to rect1
    }
    // plain bridges the crossing rectangle's gap at both ends, so together they cover every
    // longitude.
    if (plain.northWest.longitudeDegrees <= crossing.southEast.longitudeDegrees &&
        plain.southEast.longitudeDegrees >= crossing.northWest.longitudeDegrees
    ) {
        return MergeMbrsResult(
            mbr = GeoRect2(maxNwLat, -180.0, minSeLat, 180.0, coordinateSystem),
            inverse = false,
        )
    }
    val (westLon, eastLon) = when {
        // plain lies inside one part of crossing, so crossing is kept unchanged.
        plain.southEast.longitudeDegrees <= crossing.southEast.longitudeDegrees ||
            plain.northWest.longitudeDegrees >= crossing.northWest.longitudeDegrees ->
            crossing.northWest.longitudeDegrees to crossing.southEast.longitudeDegrees
        // plain overlaps crossing's east edge, which moves to plain's east edge.
        plain.northWest.longitudeDegrees < crossing.southEast.longitudeDegrees ->
            crossing.northWest.longitudeDegrees to plain.southEast.longitudeDegrees
        // plain overlaps crossing's west edge, which moves to plain's west edge.
        plain.southEast.longitudeDegrees > crossing.northWest.longitudeDegrees ->
            plain.northWest.longitudeDegrees to crossing.southEast.longitudeDegrees
        // For disjoint spans, the rectangle is extended toward plain on the side that leaves the
        // larger gap open. For example, 170..−170 with 0..10 gives 0..−170 (190° wide) rather than
        // 170..10 (200°).
        minNwLon - minSeLon < maxNwLon1 - maxSeLon ->
            maxNwLon1 to maxSeLon
        else ->
            minNwLon to minSeLon
    }
    return MergeMbrsResult(
        mbr = GeoRect2(maxNwLat, westLon, minSeLat, eastLon, coordinateSystem),
        inverse = true,
    )
}

/** The center of [rect]; see [getRectCenter]. */
fun rectCenter(rect: GeoRect2): GeoPoint2dDegrees = rect.getRectCenter()

/** The distance between two points, as [geoDistanceMeters] measures it. */
infix fun GeoPoint2dDegrees.distanceTo(other: GeoPoint2dDegrees): Distance = geoDistanceMeters(other)
