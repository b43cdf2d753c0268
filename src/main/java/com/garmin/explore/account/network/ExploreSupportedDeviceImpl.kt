package com.garmin.explore.account.network

import account.DeviceDetails
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents an Explore supported device
 */
@JsonClass(generateAdapter = true)
data class ExploreSupportedDeviceImpl(
    /**
     * Represents the product display name
     */
    @Json(name = "deviceName")
    override val productDisplayName: String,

    /**
     * Represents the part number, or part number group
     */
    @Json(name = "partNumber")
    val partNumberSingleString: String?,

    /**
     * Represents the list of part numbers
     */
    @Json(name = "partNumbers")
    val partNumbersList: List<String>?,

    /**
     * Represents a list of system software part numbers
     */
    @Json(name = "systemSoftwarePartNumbersWW")
    val softwarePartNumbersWWNullable: List<String>?,

    /**
     * Represents a list of system software part numbers
     */
    @Json(name = "systemSoftwarePartNumbersAPAC")
    val softwarePartNumbersAPACNullable: List<String>?,

    /**
     * Represents the url of the device image
     */
    @Json(name = "imageLink")
    override val imageUrl: String?,

    /**
     * Represents whether it is Bluetooth Classic compatible device
     */
    @Json(name = "bluetoothClassicDevice")
    override val bluetoothClassicDevice: Boolean,

    /**
     * Represents whether it is Bluetooth Low Energy compatible device
     */
    @Json(name = "bluetoothLowEnergyDevice")
    override val bluetoothLowEnergyDevice: Boolean,

    /**
     * Represents the list of pairing owners
     */
    @Json(name = "pairingOwners")
    override val pairingOwners: List<String>,

    /**
     * Represents the pairing instructions
     */
    @Json(name = "pairingInstructions")
    override val pairingInstructions: Int,

    /**
     * Represents the device pairing flow
     */
    @Json(name = "pairingFlow")
    override val pairingFlow: String? = null,

    /**
     * Represents whether Explore will install a firmware update for this device
     */
    @Json(name = "isExploreHandlingFirmwareUpdates")
    override val isExploreHandlingFirmwareUpdates: Boolean

) : DeviceDetails {

    /**
     * Null lists count as empty. WW entries come first, then APAC, and duplicates across the two
     * are kept. Example: WW ["a","b"] with APAC ["b"] gives ["a","b","b"].
     */
    override val allSoftwarePartNumbers: List<String> = (softwarePartNumbersWWNullable ?: emptyList()) + (softwarePartNumbersAPACNullable
        ?: emptyList())

    /** The distinct part numbers of the part number and part number list values as a comma separated string */
    override val partNumberCsv: String = listOfNotNull(partNumberSingleString).plus(partNumbersList ?: emptyList())
        .flatMap {
            // Each entry may itself be a comma-separated group, so it is split before
            // de-duplication. First-seen order is kept and spaces are not trimmed. Example:
            // partNumber "A,B" with partNumbers ["B","C"] gives "A,B,C", and both null gives "".
            it.split(",")
        }.distinct().joinToString(separator = ",")
}
