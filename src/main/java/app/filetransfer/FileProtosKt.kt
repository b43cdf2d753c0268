/*
 * Converts between file access protobuf messages and local types: ItemReference records become
 * FileInfo, data type names become DataType builders and back, and java UUIDs map to and from the
 * protobuf UUID message. toFileInfo builds on toUuid and toDataTypeName, logging and returning
 * null as soon as any required piece is missing or cannot be converted. The caller's gdxml lookup
 * map is shared state that toDataTypeName fills as it goes. An item that carries only a key
 * resolves only after an item carrying that key together with its string has been converted using
 * the same map.
 */
package app.filetransfer

import com.garmin.proto.generated.GDIFileAccess.DataType
import com.garmin.proto.generated.GDIFileAccess.ItemReference
import org.slf4j.LoggerFactory
import java.util.UUID
import com.garmin.proto.generated.GDIDataTypes.UUID as DTUUID

private val LOG = LoggerFactory.getLogger("FT#Protos")

/**
 * Convert this [ItemReference] to a [FileInfo].
 *
 * @param gdxmlLookup mutable lookup table of data types recognized by the current device
 * @param flagsLookup optional listing of file flags, indexed by bit position. This field
 * must be provided if the [ItemReference.requestedFlags] field has been specified
 * @return a new [FileInfo] object representing the [ItemReference] or null if
 * an error occurred converting.
 */
internal fun ItemReference.toFileInfo(gdxmlLookup: MutableMap<Int, String>, flagsLookup: List<UUID>?): FileInfo? {
    if (!hasUid() || !hasDataType() || !hasDataSize()) {
        LOG.warn("Item is missing fields: $this")
        return null
    }

    val id = uid.toUuid() ?: run {
        LOG.warn("Failed to convert item uid to UUID: $uid")
        return null
    }

    val dataType = dataType.toDataTypeName(gdxmlLookup) ?: run {
        LOG.warn("Failed to create data type: $dataType")
        return null
    }

    val reqFlags = mutableSetOf<UUID>().apply {
        if (hasRequestedFlags()) {
            if (flagsLookup == null) {
                LOG.warn("Missing flags lookup table: $requestedFlags")
                return null
            }
            // Each lookup index is a bit position in the requestedFlags mask; for example, a mask
            // of 5 (binary 101) with three lookup entries adds entries 0 and 2.
            flagsLookup.forEachIndexed { bitPos, flagId ->
                val testFlag = 1 shl bitPos
                if ((requestedFlags and testFlag) == testFlag) {
                    add(flagId)
                }
            }
        } else if (!flagsLookup.isNullOrEmpty()) {
            // An item without a flag mask is rejected when a non-empty lookup exists; with a null
            // or empty lookup, its flag set simply stays empty.
            LOG.warn("Expected flags, but device did not provide any")
            return null
        }
    }

    // Optional fields are read only when present, so absent values become null rather than the
    // protobuf default.
    val transactionId = if (hasTransactionId()) { transactionId } else { null }
    val urgency = if (hasUrgency()) { urgency } else { null }
    return FileInfo(id, dataType, dataSize, reqFlags, transactionId, urgency)
}

internal fun String.toDataTypeBuilder(): DataType.Builder {
    return DataType.newBuilder().apply {
        // The name "GDXml" maps to the full-file format, matching the GDXML_FULL_FILE branch of
        // toDataTypeName; every other name is sent as a data type string.
        if (this@toDataTypeBuilder == "GDXml") {
            setFormat(DataType.Format.GDXML_FULL_FILE)
        } else {
            setFormat(DataType.Format.GDXML_DATA_TYPE)
            setGdxmlString(this@toDataTypeBuilder)
        }
    }
}

internal fun UUID.toUuidBuilder(): DTUUID.Builder {
    return DTUUID.newBuilder()
        .setLeastSignificant(leastSignificantBits)
        .setMostSignificant(mostSignificantBits)
}

/**
 * Both halves must be present; if either is missing the result is null, which toFileInfo treats as
 * a failed item.
 */
internal fun DTUUID.toUuid(): UUID? =
    if (hasMostSignificant() && hasLeastSignificant()) {
        UUID(mostSignificant, leastSignificant)
    } else {
        null
    }

internal fun DataType.toDataTypeName(lookup: MutableMap<Int, String>): String? {
    if (!hasFormat()) {
        LOG.error("Item data type is missing format")
        return null
    }

    return when (format) {
        null -> {
            LOG.warn("format is null")
            null
        }
        DataType.Format.GDXML_FULL_FILE -> {
            "GDXml"
        }
        DataType.Format.GDXML_DATA_TYPE -> {
            when {
                hasGdxmlString() -> {
                    if (hasGdxmlStringKey()) {
                        // A string and key that arrive together are recorded in the lookup,
                        // replacing any earlier value for that key.
                        lookup[gdxmlStringKey] = gdxmlString
                    }
                    gdxmlString
                }
                hasGdxmlStringKey() -> {
                    // A key-only item resolves to null if no earlier item supplied that key.
                    lookup[gdxmlStringKey]
                        .also { if (it == null) LOG.warn("Missing gdxml string value for key [$gdxmlStringKey]") }
                }
                else -> {
                    LOG.error("Item declared GDXML format without gdxml string value")
                    null
                }
            }
        }
        DataType.Format.SOFTWARE_UPDATE -> {
            LOG.warn("Reading file with software update path is not supported")
            null
        }
        DataType.Format.SPECIAL_CASE -> {
            if (hasSpecialCase()) {
                when (specialCase) {
                    null -> null
                    DataType.SpecialCase.COUNTER_BYTE_TEST -> "CounterByteTest"
                }
            } else {
                LOG.error("Item declared special case type without detail")
                null
            }
        }
        DataType.Format.DATA_XFER -> {
            "AD_HOC_XFER"
        }
    }
}
