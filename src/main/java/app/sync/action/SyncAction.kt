/*
 * Defines the closed set of actions that drive device navigation sync. Single-field updates are
 * data classes that carry a UnitId, except the compass-bearing update, which has none. AddOrUpdate
 * carries seven nullable navigation fields and has three subclasses with identical constructors,
 * so only the subclass type tells them apart. UnitAction groups the actions whose only payload is
 * a unit id. Because the hierarchy is sealed, a `when` over SyncAction can be exhaustive without
 * an else branch.
 */
package app.sync.action

import app.inreach.model.GeoPoint2
import com.garmin.explore.devicedefs.smart.NavigationState
import com.garmin.explore.devicedefs.smart.NavigationType
import device.unit.UnitId
import geo3.Bearing
import java.util.UUID

sealed class SyncAction {
    /**
     * This is the only action with no UnitId, and its bearing may be null.
     */
    data class UpdateCompassBearing(val compassBearing: Bearing?) : SyncAction()
    data class UpdateElevation(val unitId: UnitId, val elevation: Double?) : SyncAction()
    data class UpdateConnectionStatus(val unitId: UnitId, val isConnected: Boolean) : SyncAction()
    data class UpdateNavigationName(val unitId: UnitId, val name: String) : SyncAction()
    data class ChangeLeadDevice(val leadDeviceUnitId: UnitId) : SyncAction()

    /**
     * This is not a data class, so equality is by identity: two instances with the same field
     * values are not equal.
     */
    sealed class AddOrUpdate(
        val unitId: UnitId,
        val destinationType: NavigationType?,
        val navigationState: NavigationState?,
        val sessionStatus: DeviceStatus?,
        val itemUuid: UUID?,
        val navigationPoint: GeoPoint2?,
        val destinationName: String?,
    ) : SyncAction() {
        /**
         * Every subclass prints the same "AddOrUpdate(" prefix, so log output does not show
         * whether an instance is A, B or C.
         */
        override fun toString(): String =
            "AddOrUpdate(unitId=$unitId, destinationType=$destinationType, navigationState=$navigationState, " +
                "sessionStatus=$sessionStatus, itemUuid=$itemUuid, navigationPoint=$navigationPoint, " +
                "destinationName=$destinationName)"

        /**
         * Only unitId and destinationType must be given; the other five fields default to null,
         * and destinationType itself may be passed as null.
         */
        class AddOrUpdateDefaultsA(
            unitId: UnitId,
            destinationType: NavigationType?,
            navigationState: NavigationState? = null,
            sessionStatus: DeviceStatus? = null,
            itemUuid: UUID? = null,
            navigationPoint: GeoPoint2? = null,
            destinationName: String? = null,
        ) : AddOrUpdate(
            unitId = unitId,
            destinationType = destinationType,
            navigationState = navigationState,
            sessionStatus = sessionStatus,
            itemUuid = itemUuid,
            navigationPoint = navigationPoint,
            destinationName = destinationName,
        )
        class AddOrUpdateDefaultsB(
            unitId: UnitId,
            destinationType: NavigationType?,
            navigationState: NavigationState? = null,
            sessionStatus: DeviceStatus? = null,
            itemUuid: UUID? = null,
            navigationPoint: GeoPoint2? = null,
            destinationName: String? = null,
        ) : AddOrUpdate(
            unitId = unitId,
            destinationType = destinationType,
            navigationState = navigationState,
            sessionStatus = sessionStatus,
            itemUuid = itemUuid,
            navigationPoint = navigationPoint,
            destinationName = destinationName,
        )
        class AddOrUpdateDefaultsC(
            unitId: UnitId,
            destinationType: NavigationType?,
            navigationState: NavigationState? = null,
            sessionStatus: DeviceStatus? = null,
            itemUuid: UUID? = null,
            navigationPoint: GeoPoint2? = null,
            destinationName: String? = null,
        ) : AddOrUpdate(
            unitId = unitId,
            destinationType = destinationType,
            navigationState = navigationState,
            sessionStatus = sessionStatus,
            itemUuid = itemUuid,
            navigationPoint = navigationPoint,
            destinationName = destinationName,
        )
    }

    /**
     * Handlers can read unitId from either subclass without matching on the concrete type; neither
     * subclass overrides equals or toString.
     */
    sealed class UnitAction(val unitId: UnitId) : SyncAction() {
        class StopNavigationDeviceStateByUnitId(unitId: UnitId) : UnitAction(unitId)
        class StopNavigationOnTimeout(unitId: UnitId) : UnitAction(unitId)
    }
}
