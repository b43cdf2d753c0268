package ui.positiondetails

import geo3.GeoPoint2dDegrees
import qs.Angle
import ui.details.position.PositionDetailsInputParameters
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem

/**
 * Only the constructor values take part in equals, hashCode and copy.
 */
data class PositionDetailsState(
    val distanceSystem: DistanceSystem?,
    val datum: Datum?,
    val coordinateSystem: CoordinateFormat?,
    val bearingReference: BearingReference?,
    val userLocation: GeoPoint2dDegrees?,
    val userDeclination: Angle?,
    val input: PositionDetailsInputParameters,
    val deviceName: String?,
    val deviceImageUrl: String?,
    val hasNavigationCapableDevices: Boolean
) {
    /**
     * These values are read from input once at construction; equality still covers them through
     * input.
     */
    val deviceCoordinates = input.position
    val deviceModel = input.pageTitle
    val deviceVersion = input.pageTitleRes
    val isSaved = input.saveAsWaypointVisible
    val lastUpdated = input.date
    val deviceSpeed = input.speed
    val deviceAltitude = input.elevation
    val unitId = input.unitId
    val isTracking = input.showLibraryDataOnMap
}
