/*
 * Holds one cached device record as an immutable value: identity, product and software details,
 * capability flags, connection state and BLE pairing key bytes. Changes go through copy, which
 * keeps every field not named.
 */
package app.devicedata

import app.device.CategoryStringSet
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import device.unit.UnitId
import java.util.UUID

/**
 * Fields without defaults must be passed, even as null; flags default to false except
 * isPrimaryUser, which defaults to true. Generated equals and hashCode compare the ByteArray
 * fields by reference, not by content.
 */
data class GcmCacheDeviceEntity(
    val _id: Long? = null,
    val unitId: UnitId?,
    val applicationKey: String?,
    val productNbr: String?,
    val macAddress: String?,
    val productDisplayName: String?,
    val btFriendlyName: String?,
    val connectionType: DeviceConnectionType?,
    val lastConnectedTimestamp: Long?,
    val softwareVersion: String?,
    val isSoftwareUpdateAvailable: Boolean? = false,
    val minAppVersionCodeSupported: Int? = 99999,
    val imageUrl: String?,
    val videoUrl: String?,
    val categories: CategoryStringSet?,
    val isSegmentCapable: Boolean? = false,
    val garminCalmeLin: ByteArray?,
    val isConnected: Boolean? = false,
    val sku: String?,
    val capabilities: Long? = 0,
    val gbleEdiv: ByteArray?,
    val gbleRand: ByteArray?,
    val gbleLtk: ByteArray?,
    val isVivohubConfigurable: Boolean? = false,
    val sportCapabilities: Boolean? = false,
    val isPrimaryUser: Boolean? = true,
    val displayName: String?,
    val trainingVideoUrl: String?,
    val activeInd: Long? = null,
    val partNbr: String?,
    val fitpayUserId: String? = null,
    val nfcSeId: String? = null,
    val multiLinkSupport: Boolean? = false,
    val gcj02CourseCapable: Boolean? = false,
    val activityCourseCapable: Boolean? = false,
    val nfcCapable: Boolean? = false,
    val notificationId: Int? = null,
    val firmwareUpdateSentSize: Long = 0,
    val devicePairedTimeStamp: Long? = null,
    val deviceInteractionRegistered: Boolean = false,
    val garminCalmeLinUuid: UUID? = null
) {
    // Empty; it gives companion extension functions a receiver reached through the class name.
    companion object
}
