/*
 * Room table of raw capability bytes and MAC address per device, keyed by UnitId.
 */
package app.devicedata

import androidx.room.Entity
import androidx.room.PrimaryKey
import device.unit.UnitId

@Entity
data class ConnectDeviceCapabilitiesDbEntity(
    @PrimaryKey val unitId: UnitId,
    val macAddress: String,
    val capabilities: ByteArray
)
