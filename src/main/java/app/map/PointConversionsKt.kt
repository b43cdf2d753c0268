/*
 * Converts between PointF and geographic points in degrees, with x holding longitude and y
 * latitude; going back to PointF narrows Double to Float and loses precision.
 */
package app.map

import android.graphics.PointF
import geomath.GeoCoordinateSystem
import geo3.GeoPoint2dDegrees

fun toMapPoint(
        point: PointF,
        coordinateSystem: GeoCoordinateSystem,
): GeoPoint2dDegrees = point.newMapPoint(coordinateSystem)

fun toPointF(point: GeoPoint2dDegrees): PointF = point.mapPointToPointF()

fun PointF.newMapPoint(coordinateSystem: GeoCoordinateSystem): GeoPoint2dDegrees =
        GeoPoint2dDegrees(y.toDouble(), x.toDouble(), coordinateSystem)

fun GeoPoint2dDegrees.mapPointToPointF(): PointF = PointF(longitudeDegrees.toFloat(), latitudeDegrees.toFloat())
