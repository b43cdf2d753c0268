/*
 * Immutable snapshot of one navigation card: device and destination, header state, unit and format
 * settings, and optional measurements.
 */
package app.navigation

import geo3.Bearing
import java.util.Date
import ui.navigationv2.adapter.NavigationHeaderState
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem

/**
 * Every field has a default, and the measurements stay null until known. currentDate defaults to
 * the moment of construction. format adds timeToDestination seconds to it to get the arrival time.
 */
data class NavigationCardInfo(
    val deviceName : String = "",
    val destination : String? = null,
    val navigationHeaderState : NavigationHeaderState = NavigationHeaderState.Navigating,
    val distanceSystem: DistanceSystem = DistanceSystem.METRIC,
    val coordinateFormat: CoordinateFormat = CoordinateFormat.DEGREES,
    val bearingReference: BearingReference = BearingReference.MAGNETIC_NORTH,
    val datum: Datum = Datum.WGS84,
    val distance : Int? = null,
    val timeToDestination : Int? = null,
    val bearing : Int? = null,
    val movingAvg : Float? = null,
    val speed : Float? = null,
    val movingTime : Int? = null,
    val compassBearing : Bearing? = null,
    val elevation : Double? = null,
    val currentDate : Date = Date(),
    val isDeviceConnected : Boolean = true
)
