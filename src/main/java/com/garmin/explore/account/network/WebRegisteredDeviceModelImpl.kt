/*
 * Decodes a device record from JSON into an ExploreDevice using a Moshi-generated adapter. Values
 * the server may omit are read into nullable properties under their JSON names. They are then
 * turned into non-null overrides when the object is built.
 */
package com.garmin.explore.account.network

import account.ExploreDevice
import device.unit.Imei
import device.unit.UnitId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
internal data class WebRegisteredDeviceModelImpl(
    override val productName: String?,
    override val id: String?,
    @Json(name = "unitId") override val unitId: UnitId?,
    override val serialNumber: String?,
    override val firstFixDate: Date?,
    override val firstConnectDate: Date?,
    override val lastChangeDate: Date?,
    override val createdDate: Date?,
    override val partNumber: String?,
    override val softwarePartNumber: String?,
    override val packDate: Date?,
    override val stolen: Boolean,
    override val recalled: Boolean,
    override val nickname: String?,
    override val imageLink: String?,
    override val imageLinkFromConnect: String?,
    override val deviceCategories: List<String>?,
    override val inReachIMEI: Imei?,
    @Json(name = "supportsExplore")
    val supportsExploreNullable: Boolean?,
    @Json(name = "isExploreExternalBetaDevice")
    val isExploreExternalBetaDeviceNullable: Boolean?,
    @Json(name = "isInReachCapable")
    val isInReachCapableNullable: Boolean?,
    @Json(name = "inReachSubscriptionStatus")
    val inReachSubscriptionStatusNullable: Int?,
    @Json(name = "systemSoftwarePartNumbersWW")
    val softwarePartNumbersWWNullable: List<String>?,
    @Json(name = "systemSoftwarePartNumbersAPAC")
    val softwarePartNumbersAPACNullable: List<String>?,
    @Json(name = "bluetoothClassicDevice")
    override val bluetoothClassicDevice: Boolean,
    @Json(name = "bluetoothLowEnergyDevice")
    override val bluetoothLowEnergyDevice: Boolean,
    @Json(name = "deviceFamily")
    override val deviceFamily: String?,
    @Json(name = "pairingOwners")
    override val pairingOwners: List<String>?,
    @Json(name = "pairingInstructions")
    override val pairingInstructions: Int?,
    @Json(name = "pairingFlow")
    override val pairingFlow: String? = null,
    @Json(name = "isExploreHandlingFirmwareUpdates")
    override val isExploreHandlingFirmwareUpdates: Boolean
) : ExploreDevice {

    // Defaults for fields the server may leave out
    override val inReachCapable: Boolean = isInReachCapableNullable ?: false
    // A missing status becomes 0, so callers never see null.
    override val inReachSubscriptionStatus: Int = inReachSubscriptionStatusNullable ?: 0
    // This default is true, unlike the false defaults beside it, so a record without the flag
    // counts as supporting Explore.
    override val supportsExplore: Boolean = supportsExploreNullable ?: true
    override val exploreExternalBetaDevice: Boolean = isExploreExternalBetaDeviceNullable ?: false
    // WW numbers come first, then APAC numbers, and duplicates are kept. For example, WW ["A","B"]
    // with APAC null gives ["A","B"], and both null gives an empty list.
    override val softwarePartNumbers: List<String> = (softwarePartNumbersWWNullable ?: emptyList()) + (softwarePartNumbersAPACNullable ?: emptyList())
}
