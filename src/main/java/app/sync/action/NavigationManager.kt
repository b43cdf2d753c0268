/*
 * Declares the navigation contract that the rest of the app calls. Start and stop take lists of
 * units. Per-unit state can be read once or followed through flows. Device events come in through
 * onNotification and through the GFDI connection lifecycle delegate that this interface extends.
 */
package app.sync.action

import app.inreach.model.GeoPoint2
import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import app.inreach.model.NavigationEvent
import app.inreach.model.NavigationMessage.StartNavigationResponse
import com.garmin.explore.devicedefs.smart.NavigationType
import device.pairing.ConsumableValue
import device.unit.UnitId
import geo3.Bearing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

/**
 * Starts and stops navigation on the paired devices and keeps the navigation state of each navigating unit, one of
 * them the lead (primary) unit.
 */
interface NavigationManager : GfdiConnectionLifecycleDelegate {
    val navigationCallbackFlow: Flow<ConsumableValue<NavigationCallbackEvent>>
    val hasNavigatingDevice: Boolean
    /**
     * The map is keyed by unit. As a StateFlow it always holds a current value, so a new collector
     * gets the present map at once.
     */
    val navigationStateFlow: StateFlow<Map<UnitId, NavigationDeviceState>>
    val numOfNavigatingDevicesFlow: Flow<Int>
    val isNavigationSessionInProgressFlow: Flow<Boolean>
    /**
     * Emits the unit ids as raw Long values. navigatingDeviceUnitIds on the next line is a
     * one-time read whose ids are typed as UnitId.
     */
    val navigatingDevicesUnitIds: Flow<Set<Long>>
    val navigatingDeviceUnitIds: Set<UnitId>
    val navigatingDevicesCount: Int

    fun getNavigationState(unitId: UnitId): NavigationDeviceState?

    fun getSessionStatus(unitId: UnitId): DeviceStatus?

    suspend fun getLeadDeviceUnitId(): UnitId?

    fun isDeviceNavigatingOrLoading(unitId: UnitId): Boolean

    fun updateCompassBearing(compassBearing: Bearing?)

    fun setElevation(unitId: UnitId, elevation: Double?)

    suspend fun setLeadDevice(unitId: UnitId)

    /**
     * The result maps each unit to its own StartNavigationResponse, so callers can check every
     * requested unit on its own.
     */
    suspend fun start(
        unitIds: List<UnitId>,
        type: NavigationType,
        uuid: UUID?,
        point: GeoPoint2?,
        destinationName: String?,
    ): Map<UnitId, StartNavigationResponse>

    suspend fun stop(unitIds: List<UnitId>)

    suspend fun forceStop(unitIds: List<UnitId>)

    override suspend fun onHandshakeSubscribeToNotifications(unitId: UnitId)

    suspend fun onNotification(unitId: UnitId, notification: NavigationEvent.NavigationDetails)

    /** What the navigation screens are told once: cleared, idle again, or stopped on the lead device. */
    sealed class NavigationCallbackEvent {
        // Cleared and Idle carry no data and are single objects. Stopped carries the unit and its
        // destination name, which may be null.
        object Cleared : NavigationCallbackEvent()

        object Idle : NavigationCallbackEvent()

        data class Stopped(val unitId: UnitId, val destinationName: String?) : NavigationCallbackEvent()
    }
}
