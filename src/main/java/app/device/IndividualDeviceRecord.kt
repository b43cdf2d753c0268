/*
 * Holds everything known about one paired device in a single immutable record: its identity,
 * product details, capability flags, BLE bonding bytes and connection state. It fills the
 * DeviceInfo contract by overriding that interface's properties. The one derived value,
 * hasLongTermKey, is fixed when the record is built.
 */
package app.device

import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import java.util.UUID

/**
 * The generated equals and hashCode compare the ByteArray fields by reference, so two records with
 * the same key bytes in separate arrays are not equal. Because hasLongTermKey is declared in the
 * body, copy() works it out again, and copy(gbleLongTermKey = null) gives false. Unless a value is
 * passed, isPrimaryUser starts true, minAppVersionCodeSupported starts at 99999, and the other
 * flags start false.
 */
data class IndividualDeviceRecord(
    override val unitId: UnitId,
    val applicationKey: String?,
    val imageURL: String? = null,
    override val partNumber: String? = null,
    val productDisplayName: String?,
    override val productNumber: String?,
    override val softwareVersion: String?,
    val videoURL: String? = null,
    val trainingVideoURL: String? = null,
    val minAppVersionCodeSupported: Int = 99999,
    val isSoftwareUpdateAvailable: Boolean = false,
    val isSegmentCapable: Boolean = false,
    val categories: CategoryStringSet?,
    val garminCalmeLin: ByteArray?,
    val lastConnectedTimestamp: Long?,
    val sku: String? = null,
    val isVivohubConfigurable: Boolean = false,
    val isPrimaryUser: Boolean = true,
    override val displayName: String?,
    val connectionType: DeviceConnectionType?,
    val macAddress: String?,
    val gbleEdiv: ByteArray?,
    val gbleRand: ByteArray?,
    val gbleLongTermKey: ByteArray?,
    val isConnected: Boolean = false,
    val isMultiLinkSupported: Boolean = false,
    val isGcj02CourseCapable: Boolean = false,
    val isActivityCourseCapable: Boolean = false,
    val isNfcCapable: Boolean = false,
    val devicePairedTimestamp: Long? = null,
    val deviceInteractionRegistered: Boolean = false,
    val calmeLinUuid: UUID? = null,
    override val description: String? = null,
    override val serialNumber: String? = null,
    override val capabilities: ByteArray? = null,
    override val firmwareName: String? = null
) : DeviceInfo {
    // True when a BLE long-term key is stored for this device.
    @JvmField
    val hasLongTermKey: Boolean = gbleLongTermKey != null
}
