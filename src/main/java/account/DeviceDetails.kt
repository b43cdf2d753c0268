package account

/**
 * Entry of DeviceGroup.devices: one device that the Explore account supports, as the device list
 * describes it.
 */
interface DeviceDetails {
    val productDisplayName: String
    val imageUrl: String?
    val bluetoothClassicDevice: Boolean
    val bluetoothLowEnergyDevice: Boolean
    val pairingOwners: List<String>
    val pairingInstructions: Int
    val pairingFlow: String?
    val isExploreHandlingFirmwareUpdates: Boolean
    val allSoftwarePartNumbers: List<String>
    val partNumberCsv: String
}
