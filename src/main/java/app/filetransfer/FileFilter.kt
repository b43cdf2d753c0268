package app.filetransfer

import java.util.UUID

/**
 * File transfer request filter used to instruct the device to provide a subset of
 * the current file transfer queue.
 *
 * @param excludedFlags flags representing items to exclude
 * @param includedDataTypes optional filter over data type names that will restrict the returned collection to the specified data types
 */
class FileFilter(
    excludedFlags: Collection<UUID>,
    requestedFlags: Collection<UUID>,
    includedDataTypes: Collection<String>? = DEFAULT_DATA_TYPES,
    val transactionId: Int? = null
) {

    /**
     * Reuses excludedFlags as requestedFlags, so both lists hold the same flags.
     */
    constructor(
        excludedFlags: Collection<UUID>,
        includedDataTypes: Collection<String>? = DEFAULT_DATA_TYPES,
        transactionId: Int? = null
    ): this(excludedFlags, excludedFlags, includedDataTypes, transactionId)

    /**
     * Set of [UUID] item flags to exclude on the device
     */
    val excludedFlags: List<UUID> = excludedFlags.toList()

    /**
     * Set of [UUID] item flags to include on the device
     */
    val requestedFlags: List<UUID> = requestedFlags.toList()

    /**
     * Leave null for no filtering by data type (all data types)
     */
    val dataTypes: List<String>? = includedDataTypes?.toList()

    companion object {
        val DEFAULT_FLAGS: Collection<String> = emptyList<String>()
        // Null means no filtering by data type. An empty list is a different value and prints as
        // NONE.
        val DEFAULT_DATA_TYPES: Collection<String>? = null
    }

    /**
     * The flags and data types are compared as ordered lists, so [a, b] and [b, a] make unequal
     * filters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileFilter

        if (transactionId != other.transactionId) return false
        if (excludedFlags != other.excludedFlags) return false
        if (requestedFlags != other.requestedFlags) return false
        if (dataTypes != other.dataTypes) return false

        return true
    }

    override fun hashCode(): Int {
        // A null transactionId hashes as 0, the same as a transactionId of 0. Equality still tells
        // them apart.
        var result = transactionId ?: 0
        result = 31 * result + excludedFlags.hashCode()
        result = 31 * result + requestedFlags.hashCode()
        result = 31 * result + (dataTypes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Null and empty print differently because they mean all data types and none.
        val dtString = if (dataTypes == null) {
            "ALL"
        } else if (dataTypes.isEmpty()) {
            "NONE"
        } else {
            dataTypes.joinToString()
        }
        // Only the flag counts are logged, not the flag UUIDs.
        return "Filter(" +
                "transactionId=$transactionId, " +
                "excludedFlags=${excludedFlags.size}, " +
                "requestedFlags=${requestedFlags.size}, " +
                "dataTypes=$dtString)"
    }
}
