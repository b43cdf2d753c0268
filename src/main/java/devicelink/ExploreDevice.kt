/*
 * Immutable PairedDevice record for an Explore device that maps the interface's deviceName and
 * lastSeenTime onto private constructor fields.
 */
package devicelink

import com.garmin.device.pairing.GarminDeviceType
import com.garmin.explore.deviceinteraction.adapter.ConnectionStatus
import device.model.BondingKeys
import device.model.PairedDevice
import device.unit.UnitId

data class ExploreDevice(
    override val address: String,
    private val friendlyName: String,
    val model: GarminDeviceType,
    override val connectionStatus: ConnectionStatus,
    val supportsExploreSync: Boolean,
    val imageUri: String,
    override val unitId: UnitId,
    override val bondingKeys: BondingKeys = BondingKeys(),
    private val devicePairedTimestamp: Long = 0
) : PairedDevice {
    override val deviceName: String
        get() = friendlyName
    /**
     * lastSeenTime reports the pairing timestamp, which is 0 when none is passed.
     */
    override val lastSeenTime: Long
        get() = devicePairedTimestamp
}
