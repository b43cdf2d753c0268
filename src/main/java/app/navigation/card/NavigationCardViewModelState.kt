/*
 * Holds one immutable snapshot of the navigation card's state: view state, destination names, unit
 * and coordinate settings, navigation data, tracking status and queued unit ids. Every field has a
 * default, so an empty constructor gives an idle card with metric, magnetic-north, degrees and
 * WGS84 settings.
 */
package app.navigation.card

import com.garmin.explore.devicedefs.smart.TrackingState
import navigation.NavigationData
import ui.navigationv2.model.NavigationItem
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem
import device.unit.UnitId

/**
 * As a data class it gets value-based equals and copy, so a changed state is a copy with only the
 * updated fields replaced.
 */
data class NavigationCardViewModelState(
    val viewState: NavigationViewState = NavigationViewState.Idle,
    val appDestinationName: String = "",
    val distanceSystem: DistanceSystem = DistanceSystem.METRIC,
    val bearingReference: BearingReference = BearingReference.MAGNETIC_NORTH,
    val coordinateFormat: CoordinateFormat = CoordinateFormat.DEGREES,
    val datum: Datum = Datum.WGS84,
    val data: NavigationData = NavigationData(),
    val isAllowedToShowCoordinates: Boolean = true,
    val deviceDestinationName: String? = null,
    val navigationItem: NavigationItem? = null,
    val trackingState: TrackingState = TrackingState.Off,
    val invalidTrackingInterval: Boolean = false,
    val queuedUnitIds: List<UnitId> = emptyList(),
    val handledAdditionalDevicesPrompt: Boolean = false
)
