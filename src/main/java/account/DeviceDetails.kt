package account

/**
 * Entry of DeviceGroup.devices; no field is nullable, so lists may be empty but never null.
 */
interface DeviceDetails {
    val isConnected: Boolean
    val firmwareVersion: String
    val capabilities: List<String>
    val isBeta: Boolean
    val modelName: String
    val isPaired: Boolean
    val features: List<String>
    val sortOrder: Int
    val serialNumber: String
    val imageUrl: String
}
