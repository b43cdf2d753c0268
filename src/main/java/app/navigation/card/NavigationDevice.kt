/*
 * Describes one device for the navigation card by unit id, address, display name, image, model and
 * connection status.
 */
package app.navigation.card

import com.garmin.device.pairing.GarminDeviceType
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import device.unit.UnitId

data class NavigationDevice(
    val unitId: UnitId,
    val address: String,
    val friendlyName: String,
    val imageUrl: String,
    val model: GarminDeviceType,
    val connectionStatus: ConnectionStatus,
)
