package geo3

import geomath.GeoCoordinateSystem

/**
 * Normalize rectangle coordinates to be valid and within bounds.
 */
fun GeoRect2.normalize(): GeoRect2 {
    val topLeft = this.topLeft
    val bottomRight = this.bottomRight

    // Ensure valid latitude and longitude bounds
    val minLat = if (topLeft.latitudeDegrees > 90.0) 90.0 else topLeft.latitudeDegrees
    val minLon = if (topLeft.longitudeDegrees < -180.0) -180.0 else topLeft.longitudeDegrees
    val maxLat = if (bottomRight.latitudeDegrees < -90.0) -90.0 else bottomRight.latitudeDegrees
    val maxLon = if (bottomRight.longitudeDegrees > 180.0) 180.0 else bottomRight.longitudeDegrees

    return GeoRect2.create(
        GeoPoint2dDegrees(
            minLat,
            minLon,
            topLeft.coordinateSystem,
        ),
        GeoPoint2dDegrees(
            maxLat,
            maxLon,
            bottomRight.coordinateSystem,
        ),
    )
}


fun GeoRect2.containsPoint(geoPoint: GeoPoint2dDegrees): Boolean {
    // If either side is GCJ-02, both are converted to GCJ-02 first. The point becomes a zero-size
    // rectangle, so containment is tested as overlap.
    return if (geoPoint.coordinateSystem == GeoCoordinateSystem.GCJ02 || coordinateSystem == GeoCoordinateSystem.GCJ02 ){
        val gcj02 = geoPoint.toGcj02()
        return overlaps(toGcj02Rect(), GeoRect2.create(gcj02, gcj02))
    } else overlaps(this, GeoRect2.create(geoPoint, geoPoint))
}

/**
 * Checks if two rectangles (defined by their coordinates) intersect.
 */
private fun intersectsRaw(lhs: GeoRect2, rhs: GeoRect2): Boolean {
    // Every edge comparison is inclusive, so rectangles sharing only a border intersect. A
    // rectangle whose west longitude exceeds its east needs splitAtAntimeridian first.
    return lhs.topLeft.longitudeDegrees <= rhs.bottomRight.longitudeDegrees &&
            lhs.bottomRight.longitudeDegrees >= rhs.topLeft.longitudeDegrees &&
            lhs.topLeft.latitudeDegrees >= rhs.bottomRight.latitudeDegrees &&
            lhs.bottomRight.latitudeDegrees <= rhs.topLeft.latitudeDegrees
}

/**
 * Checks whether two rectangles intersect, converting both to GCJ-02 when their coordinate systems differ.
 */
fun GeoRect2.intersects(geoRect: GeoRect2): Boolean {
    // Reading coordinateSystem throws if either rectangle has corners in mixed systems.
    return if (coordinateSystem != geoRect.coordinateSystem) {
        overlaps(toGcj02Rect(), geoRect.toGcj02Rect())
    } else overlaps(this, geoRect)
}

/**
 * Splits a rectangle crossing the antimeridian into two separate rectangles.
 */
fun GeoRect2.splitAtAntimeridian(): Pair<GeoRect2, GeoRect2?> {
    // Example: west 170 and east -170 split into 170..180 and -180..-170.
    return if (crossesAntimeridian()) {
        val left = GeoRect2.create(
            topLeft,
            GeoPoint2dDegrees(
                bottomRight.latitudeDegrees,
                180.0,
                coordinateSystem,
            ),
        )
        val right = GeoRect2.create(
            GeoPoint2dDegrees(
                topLeft.latitudeDegrees,
                -180.0,
                coordinateSystem,
            ),
            bottomRight,
        )
        left to right
    } else {
        this to null
    }
}

fun GeoRect2.toGcj02Rect(): GeoRect2 {
    val nw: GeoPoint2dDegrees = northWest.toGcj02()
    val se: GeoPoint2dDegrees = southEast.toGcj02()
    // Returns this when both converted corners equal the originals.
    return if (northWest != nw || southEast != se)
        GeoRect2.create(nw, se) else this
}

/**
 * Same system returns this; a differing target other than GCJ-02 yields null.
 */
fun GeoRect2.convertTo(coordinateSystem: GeoCoordinateSystem): GeoRect2? {
    return if (coordinateSystem != this.coordinateSystem) {
        (if (coordinateSystem == GeoCoordinateSystem.GCJ02) toGcj02Rect() else null)
    } else this
}

/**
 * Checks if the rectangle crosses the antimeridian (180/-180 longitude).
 */
private fun GeoRect2.crossesAntimeridian(): Boolean {
    // A west longitude greater than the east one means the rectangle wraps past 180.
    return northWest.longitudeDegrees > southEast.longitudeDegrees
}

/**
 * Whether the two rectangles share any point; a rectangle that crosses the antimeridian is tested as its two halves.
 */
private fun overlaps(lhs: GeoRect2, rhs: GeoRect2): Boolean {
    val (lhsWest, lhsEast) = lhs.splitAtAntimeridian()
    val (rhsWest, rhsEast) = rhs.splitAtAntimeridian()
    return listOfNotNull(lhsWest, lhsEast).any { l -> listOfNotNull(rhsWest, rhsEast).any { r -> intersectsRaw(l, r) } }
}
