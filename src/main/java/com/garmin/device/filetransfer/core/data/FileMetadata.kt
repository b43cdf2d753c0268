package com.garmin.device.filetransfer.core.data

import com.garmin.device.filetransfer.adhoc.AdHocLatency
import java.util.UUID

/**
 * Class that encapsulates file (data type) information and provides useful helpers methods.
 */
data class FileMetadata(
    val id: UUID,
    val dataType: String,
    val direction: TransferDirection,
    var mutableTotalSize: Long,
    val flags: Set<UUID>? = null,
    val properties: Map<String, String> = emptyMap()
) {

    /**
     * Constructor that requires only data type and direction informatiion
     */
    constructor(
        dataType: String,
        direction: TransferDirection
    ) : this(
        id = UUID(0, 0),
        dataType = dataType,
        direction = direction,
        mutableTotalSize = 0
    )

    /**
     * Method to convert to better readable string which excludes flags and properties.
     */
    fun toShortString(): String {
        return "FileMetadata(id=$id, dataType='$dataType', direction=$direction, totalSize=$mutableTotalSize)"
    }

    /**
     * Convenience method to retreive the path on device (if it has been set)
     */
    fun getPathOnDevice(): String? {
        return properties["PATH_ON_DEVICE_PROPERTY_KEY"]
    }

    /**
     * Returns true if this instance refers to a SoftwareUpdate
     */
    fun isSoftwareUpdate() = dataType == "software-update"

    /**
     * Returns true if this instance has set a request latency.
     */
    fun hasAdHocLatency() = properties.containsKey("AD_HOC_LATENCY_PROPERTY_KEY")

    /**
     * Return [AdHocLatency] stored in the properties. Returns null if it is not set or not valid.
     */
    fun getAdHocLatency(): AdHocLatency? = properties["AD_HOC_LATENCY_PROPERTY_KEY"]?.let {
        // An unknown or misspelled value gives null instead of throwing.
        try {
            AdHocLatency.valueOf(it)
        } catch (e: Exception) {
            null
        }
    }

    fun getAssociatedDataTypes(): Set<String> = associatedDataTypesSet

    /**
     * This is computed once, on first call. For example, "a, ,b" with dataType "fit" gives {a, b,
     * fit}; blank entries are dropped.
     */
    private val associatedDataTypesSet: Set<String> by lazy {
        val strSet = properties["ASSOCIATED_DATA_TYPES_PROPERTY_KEY"]?.split(",")

        // split always returns at least one element, so this is empty only when the property is
        // missing. In that case dataType is not included.
        if (strSet.isNullOrEmpty()) {
            emptySet()
        } else {
            HashSet<String>().apply {
                strSet.forEach { associatedDataType ->
                    if (associatedDataType.trim().isNotEmpty()) {
                        add(element = associatedDataType.trim())
                    }
                }
                add(element = dataType)
            }
        }
    }

    companion object {
        /**
         * Use this method to create an "incoming" FileMetadata for device to phone transfers
         */
        fun createGdXml(fileId: UUID, size: Long): FileMetadata {
            return FileMetadata(
                id = fileId,
                dataType = "GDXml",
                direction = TransferDirection.DEVICE_TO_PHONE,
                mutableTotalSize = size,
                flags = null,
                properties = emptyMap()
            )
        }

        /**
         * Use this method to create an "outgoing" FileMetadata for phone to to device transfers
         */
        fun create(fileId: UUID, dataType: String, size: Long, properties: Map<String, String>): FileMetadata {
            return FileMetadata(
                id = fileId,
                dataType = dataType,
                direction = TransferDirection.PHONE_TO_DEVICE,
                mutableTotalSize = size,
                flags = null,
                properties = properties
            )
        }

        fun copyWith(
            metadata: FileMetadata,
            updatedFlags: Set<UUID>? = metadata.flags,
            updateProperties: Map<String, String>? = null
        ): FileMetadata {
            // When nothing changes, the same instance is returned, not a copy.
            if (metadata.flags == updatedFlags && updateProperties == null) {
                return metadata
            }
            val properties = updateProperties?.let {
                val updatedProperties = metadata.properties.toMutableMap()
                it.forEach { (key, value) ->
                    if (key == "ASSOCIATED_DATA_TYPES_PROPERTY_KEY" && updatedProperties[key] != null) {
                        updatedProperties[key] = "${updatedProperties[key]},$value"
                    } else {
                        updatedProperties[key] = value
                    }
                }
                updatedProperties
            } ?: metadata.properties
            // The copy holds the current mutableTotalSize; later changes to either instance do not
            // affect the other.
            return FileMetadata(
                id = metadata.id,
                dataType = metadata.dataType,
                direction = metadata.direction,
                mutableTotalSize = metadata.mutableTotalSize,
                flags = updatedFlags,
                properties = properties
            )
        }
    }

    override fun toString(): String {
        return "FileMetadata(id=$id, dataType=$dataType, direction=$direction, mutableTotalSize=$mutableTotalSize, flags=$flags, properties=$properties)"
    }
}
