/*
 * Describes one registered device through read-only properties: identity, dates, pairing data, and
 * inReach and Explore flags.
 */
package account

import device.unit.Imei
import device.unit.UnitId
import java.util.Date

/**
 * Item of getRegisteredDevices: a device registered to the account. The server may leave out any
 * nullable value; the flags are always present.
 */
interface ExploreDevice {
    /**
     * Even the product name may be absent, so callers need a fallback for display.
     */
    val productName: String?
    val id: String?
    val unitId: UnitId?
    val serialNumber: String?
    val firstFixDate: Date?
    val firstConnectDate: Date?
    val lastChangeDate: Date?
    val createdDate: Date?
    val partNumber: String?
    val softwarePartNumber: String?
    val packDate: Date?
    val stolen: Boolean
    /**
     * A device may be both stolen and recalled; the two flags are independent.
     */
    val recalled: Boolean
    val nickname: String?
    val imageLink: String?
    val imageLinkFromConnect: String?
    val deviceCategories: List<String>?
    val inReachIMEI: Imei?
    val bluetoothClassicDevice: Boolean
    /**
     * The two Bluetooth flags are separate, so a device may report both, one or neither.
     */
    val bluetoothLowEnergyDevice: Boolean
    val deviceFamily: String?
    val pairingOwners: List<String>?
    val pairingInstructions: Int?
    val pairingFlow: String?
    val isExploreHandlingFirmwareUpdates: Boolean
    val inReachCapable: Boolean
    /**
     * A non-null Int; its codes are defined by the server.
     */
    val inReachSubscriptionStatus: Int
    val supportsExplore: Boolean
    val exploreExternalBetaDevice: Boolean
    /**
     * Never null, unlike deviceCategories and pairingOwners.
     */
    val softwarePartNumbers: List<String>
}
