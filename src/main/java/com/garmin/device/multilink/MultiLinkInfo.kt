package com.garmin.device.multilink

import multilink.MultiLinkVersion
import multilink.ProductInfo

/**
 * Class holding all information reported by the device over the MultiLink Info Protocol.
 *
 * @param connectionId The MultiLink connection ID.
 * @param supportedServiceIds List of supported MultiLink service IDs.
 * @param advertisingServiceData BLE advertising data.
 * @param multiLinkVersion The MultiLink version.
 * @param productInfo Product info.
 * @param identityAddress The BLE identity MAC address.
 */
class MultiLinkInfo(
    val connectionId: String,
    val supportedServiceIds: List<Int>? = null,
    val advertisingServiceData: ByteArray? = null,
    val multiLinkVersion: MultiLinkVersion? = null,
    val productInfo: ProductInfo? = null,
    val identityAddress: ByteArray? = null,
) {

    /**
     * Built on first access. It follows MultiLinkService.values() order, not the ID order. Unknown
     * IDs are dropped, and a null ID list gives an empty list.
     */
    val supportedServices: List<MultiLinkService> by lazy {
        supportedServiceIds?.let { supportedServiceIds ->
            MultiLinkService.values().filter { supportedServiceIds.contains(it.multilinkId) }
        } ?: listOf()
    }

    /**
     * Read once at construction, so these values follow productInfo as it was passed in.
     */
    val productNumber: Int? = productInfo?.productNumber
    val productVersion: Int? = productInfo?.firmwareVersion
    val serialNumber: Long? = productInfo?.unitId

    /**
     * Creates a copy with the same connection ID, taking each given non-null value and keeping the current value otherwise.
     */
    fun copy(
        supportedServiceIds: List<Int>? = null,
        advertisingServiceData: ByteArray? = null,
        multiLinkVersion: MultiLinkVersion? = null,
        productInfo: ProductInfo? = null,
        identityAddress: ByteArray? = null,
    ): MultiLinkInfo = MultiLinkInfo(
        connectionId,
        supportedServiceIds ?: this.supportedServiceIds,
        advertisingServiceData ?: this.advertisingServiceData,
        multiLinkVersion ?: this.multiLinkVersion,
        productInfo ?: this.productInfo,
        identityAddress ?: this.identityAddress,
    )

    /**
     * Arrays are compared by content, and productInfo only by number, firmware version and unit
     * ID. hashCode must use the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MultiLinkInfo

        if (connectionId != other.connectionId) return false
        if (supportedServiceIds != other.supportedServiceIds) return false
        if (advertisingServiceData != null) {
            if (other.advertisingServiceData == null) return false
            if (!advertisingServiceData.contentEquals(other.advertisingServiceData)) return false
        } else if (other.advertisingServiceData != null) return false
        if (multiLinkVersion != other.multiLinkVersion) return false
        // Product info is compared through its derived values
        if (productNumber != other.productNumber) return false
        if (productVersion != other.productVersion) return false
        if (serialNumber != other.serialNumber) return false
        if (identityAddress != null) {
            if (other.identityAddress == null) return false
            if (!identityAddress.contentEquals(other.identityAddress)) return false
        } else if (other.identityAddress != null) return false

        return true
    }

    /**
     * Uses the same fields as equals, with content hashes for the arrays, so equal instances
     * always hash equal.
     */
    override fun hashCode(): Int {
        var result = connectionId.hashCode()
        result = 31 * result + (supportedServiceIds?.hashCode() ?: 0)
        result = 31 * result + (advertisingServiceData?.contentHashCode() ?: 0)
        result = 31 * result + (multiLinkVersion?.hashCode() ?: 0)
        result = 31 * result + (productNumber ?: 0)
        result = 31 * result + (productVersion ?: 0)
        result = 31 * result + (serialNumber?.hashCode() ?: 0)
        result = 31 * result + (identityAddress?.contentHashCode() ?: 0)
        return result
    }

    /**
     * contentToString prints "null" for a null array instead of failing.
     */
    override fun toString(): String =
        "MultiLinkInfo(connectionId=$connectionId, supportedServiceIds=$supportedServiceIds, " +
            "advertisingServiceData=${advertisingServiceData.contentToString()}, multiLinkVersion=$multiLinkVersion, " +
            "productInfo=$productInfo, identityAddress=${identityAddress.contentToString()})"
}
