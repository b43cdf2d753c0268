/*
 * Read-only view of one paired unit: its id, address, name, bonding keys, connection status and
 * last-seen time.
 */
package device.model

import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import device.unit.UnitId

interface PairedDevice {
    val bondingKeys: BondingKeys
    val unitId: UnitId
    val connectionStatus: ConnectionStatus
    val address: String
    val deviceName: String
    val lastSeenTime: Long
}
