package app.device

import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import java.util.UUID

/**
 * Generated equals and hashCode compare the ByteArray fields by reference, so two records holding
 * equal key or XML bytes in separate arrays are not equal. hasLongTermKey sits in the body, so
 * equality ignores it, and copy() recomputes it from the new gbleLongTermKey. Unless given,
 * minAppVersionCodeSupported is 99999 and isPrimaryUser is true.
 */
data class IndividualDeviceRecord(
    override val unitID: UnitId,
    override val applicationKey: String?,
    override val imageURL: String? = null,
    override val partNumber: String? = null,
    override val productDisplayName: String?,
    override val productNumber: String?,
    override val softwareVersion: String?,
    override val videoURL: String? = null,
    override val trainingVideoURL: String? = null,
    override val minAppVersionCodeSupported: Int = 99999,
    override val isSoftwareUpdateAvailable: Boolean = false,
    override val isSegmentCapable: Boolean = false,
    override val categories: CategoryStringSet?,
    override val garminCalmeLin: ByteArray?,
    override val lastConnectedTimestamp: Long?,
    override val sku: String? = null,
    override val isVivohubConfigurable: Boolean = false,
    override val isPrimaryUser: Boolean = true,
    override val displayName: String?,
    override val connectionType: DeviceConnectionType?,
    override val macAddress: String?,
    override val gbleEdiv: ByteArray?,
    override val gbleRand: ByteArray?,
    override val gbleLongTermKey: ByteArray?,
    override val isConnected: Boolean = false,
    override val isMultiLinkSupported: Boolean = false,
    override val isGcj02CourseCapable: Boolean = false,
    override val isActivityCourseCapable: Boolean = false,
    override val isNfcCapable: Boolean = false,
    val devicePairedTimestamp: Long? = null,
    val deviceInteractionRegistered: Boolean = false,
    val calmeLinUuid: UUID? = null
) : DeviceInfo {
    // True when a BLE long-term key is stored for this device.
    @JvmField
    val hasLongTermKey: Boolean = gbleLongTermKey != null
}
