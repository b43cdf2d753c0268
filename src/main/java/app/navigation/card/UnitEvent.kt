/*
 * Defines the closed set of events about device units and the navigation card. Most variants name
 * one unit, but a few carry only a list or a flag. A when over UnitEvent can cover every case
 * without an else branch.
 */
package app.navigation.card

import device.unit.UnitId

import navigation.NavigationData

/**
 * Subtypes call this constructor with no argument, so the base value is always null; reading
 * unitId dispatches to the subtype's override where there is one.
 */
sealed class UnitEvent(open val unitId: UnitId? = null) {
    data class DeviceSelected(override val unitId: UnitId) : UnitEvent()
    data class Syncing(override val unitId: UnitId) : UnitEvent()
    data class SyncingRouteFromDevice(override val unitId: UnitId) : UnitEvent()
    data class SyncItemToDeviceFinished(override val unitId: UnitId) : UnitEvent()
    data class SyncItemToDeviceFailed(override val unitId: UnitId) : UnitEvent()
    data class SyncFinished(override val unitId: UnitId) : UnitEvent()
    data class NavigationDismissed(override val unitId: UnitId) : UnitEvent()
    data class SkipTracking(override val unitId: UnitId) : UnitEvent()
    data class ContinueWithNewNavigationSession(override val unitId: UnitId, val showInReachTracking: Boolean) : UnitEvent()
    /**
     * Does not override unitId, so unitId reads null here, as it does for
     * UpdateNavigationCardState, EmptyEvent, GoToTrackingPage and SetBluetoothState.
     */
    data class UpdateCompatibleDevicesList(val exploreDevices: List<NavigationDevice>) : UnitEvent()
    data class NavigationDataReceived(override val unitId: UnitId, val navigationData: NavigationData) : UnitEvent()
    data class NavigationDataChanged(override val unitId: UnitId, val navigationData: NavigationData) : UnitEvent()
    data class NavigationStopped(override val unitId: UnitId) : UnitEvent()
    data class TrackingStateChanged(override val unitId: UnitId, val movingIntervalOff: Boolean, val trackingOn: Boolean) : UnitEvent()
    data class UpdateNavigationCardState(val isExpanded: Boolean) : UnitEvent()
    data class GoToCheckDevice(override val unitId: UnitId) : UnitEvent()
    /**
     * Carries no data, so one shared instance serves every use and is matched by identity.
     */
    object EmptyEvent : UnitEvent()
    data class GoToTrackingPage(val trackingUnitIds: List<UnitId>) : UnitEvent()
    data class SetBluetoothState(val isEnabled: Boolean) : UnitEvent()
}
