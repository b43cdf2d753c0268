package app.sync.action

import app.inreach.model.GeoPoint2
import com.garmin.explore.devicedefs.smart.NavigationState
import com.garmin.explore.devicedefs.smart.NavigationType
import geo3.Bearing
import java.util.UUID

/** The navigation of one unit: what it navigates to, its state as the device reports it, and its session. */
data class NavigationDeviceState(
    val destinationType: NavigationType,
    val navigationState: NavigationState,
    val sessionStatus: DeviceStatus,
    val isPrimaryNavigation: Boolean,
    val navigationItemUuid: UUID? = null,
    val navigationPoint: GeoPoint2? = null,
    val destinationName: String? = null,
    val isConnected: Boolean = true,
    val compassBearing: Bearing? = null,
    val elevation: Double? = null,
    val deviceReturnedDestinationName: String? = null,
)
