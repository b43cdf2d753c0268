/*
 * Converts 3D geographic points between radian and degree forms; only latitude and longitude are
 * converted, while altitude and coordinate system are copied unchanged.
 */
package geo3

fun GeoPoint3dRadians.toDegrees(): GeoPoint3dDegrees {
    return GeoPoint3dDegrees(
        point2d = GeoPoint2dDegrees(
            Math.toDegrees(latitude),
            Math.toDegrees(longitude),
            coordinateSystem = coordinateSystem
        ),
        altitude
    )
}


fun GeoPoint3dDegrees.toRadians(): GeoPoint3dRadians {
    return GeoPoint3dRadians(
        Math.toRadians(point2d.latitudeDegrees),
        Math.toRadians(point2d.longitudeDegrees),
        altitude,
        coordinateSystem = point2d.coordinateSystem
    )
}
