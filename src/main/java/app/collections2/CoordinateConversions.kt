package app.collections2

import app.sync.model.toGeoCoordinateSystem
import app.talberen.TalbeRen
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils

/**
 * Returns GeoUtils.empty, not null, when the stats are null or the center latitude, longitude or
 * coordinate system is null. The !! below cannot throw because that check runs first.
 */
internal fun TalbeRen?.toGeoPointPrimary(): GeoPoint2dDegrees =
    if (this == null || isPrimaryPointMissing()) GeoUtils.empty
    else GeoPoint2dDegrees(
        centerPointLatitude!!,
        centerPointLongitude!!,
        coordinateSystem!!.toGeoCoordinateSystem()
    )

/**
 * Same rule as the primary point, built from the end point.
 */
internal fun TalbeRen?.toGeoPointSecondary(): GeoPoint2dDegrees =
    if (this == null || isSecondaryPointMissing()) GeoUtils.empty
    else GeoPoint2dDegrees(
        endPointLatitude!!,
        endPointLongitude!!,
        coordinateSystem!!.toGeoCoordinateSystem()
    )

/**
 * Same rule as the primary point, built from the start point.
 */
internal fun TalbeRen?.toGeoPointTertiary(): GeoPoint2dDegrees =
    if (this == null || isTertiaryPointMissing()) GeoUtils.empty
    else GeoPoint2dDegrees(
        startPointLatitude!!,
        startPointLongitude!!,
        coordinateSystem!!.toGeoCoordinateSystem()
    )

// Null when the stats are missing or any corner of the bounds is unknown.
internal fun TalbeRen?.toGeoBounds(): GeoRect2? =
    if (this == null || isBoundsMissing()) null
    else GeoRect2(
        nwLatitude!!,
        nwLongitude!!,
        seLatitude!!,
        seLongitude!!,
        coordinateSystem!!.toGeoCoordinateSystem()
    )

private fun TalbeRen.isPrimaryPointMissing(): Boolean =
    centerPointLatitude == null
        || centerPointLongitude == null
        || coordinateSystem == null

private fun TalbeRen.isSecondaryPointMissing(): Boolean =
    endPointLatitude == null
        || endPointLongitude == null
        || coordinateSystem == null

private fun TalbeRen.isTertiaryPointMissing(): Boolean =
    startPointLatitude == null
        || startPointLongitude == null
        || coordinateSystem == null

/**
 * All four corners and the coordinate system must be present; one null is enough to drop the
 * bounds.
 */
private fun TalbeRen.isBoundsMissing(): Boolean =
    nwLatitude == null
        || nwLongitude == null
        || seLatitude == null
        || seLongitude == null
        || coordinateSystem == null

private fun TalbeRen.isScalarMissing(): Boolean =
    elevationLoss == null

private fun TalbeRen.isLabelMissing(): Boolean =
    maximumSpeed == null
