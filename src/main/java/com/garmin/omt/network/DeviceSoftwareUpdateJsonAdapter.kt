/*
 * Reads and writes the JSON form of a DeviceSoftwareUpdate, one object with fourteen keys. Seven
 * adapters are fetched from Moshi at construction and reused on every call. One shared non-null
 * string adapter serves partNumber, productName, version and dataType, a nullable one serves the
 * five optional strings, and list and nested-object adapters handle the rest. fromJson gathers
 * values in locals chosen by the index into options and checks required fields only once the
 * object ends. toJson writes every key in the same order as options.
 */
package com.garmin.omt.network

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class DeviceSoftwareUpdateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceSoftwareUpdate>() {
    /**
     * Adding or reordering a name shifts the indexes that the when branches in fromJson test, so
     * both must change together. For example, "severity" is 7 and "installation" is 13.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("partNumber", "productName",
            "version", "isPrimaryFirmware", "dataType", "description", "locale", "severity",
            "eulaUrl", "releaseState", "deliveryRestrictions", "releaseNotes", "deliverable",
            "installation")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "partNumber")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isPrimaryFirmware")

    /**
     * This adapter is fetched for the same String type as stringAdapter. The difference lies in
     * fromJson, which stores a null read through this one without checking it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    /**
     * The JSON key is "deliveryRestrictions" but the property is deliveryRestriction, so the error
     * calls below pass the property name first and the JSON key second.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "deliveryRestriction")

    private val listOfReleaseNoteAdapter: JsonAdapter<List<ReleaseNote>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ReleaseNote::class.java), emptySet(), "releaseNotes")

    private val deliverableAdapter: JsonAdapter<Deliverable> = moshi.adapter(Deliverable::class.java,
            emptySet(), "deliverable")

    private val installationAdapter: JsonAdapter<Installation> = moshi.adapter(Installation::class.java,
            emptySet(), "installation")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "DeviceSoftwareUpdate)"

    /**
     * Every local starts null, and a key read twice keeps its last value. Unknown keys are
     * skipped, so extra keys in the object do not make the parse fail.
     */
    override fun fromJson(reader: JsonReader): DeviceSoftwareUpdate {
        var partNumber: String? = null
        var productName: String? = null
        var version: String? = null
        var isPrimaryFirmware: Boolean? = null
        var dataType: String? = null
        var description: String? = null
        var locale: String? = null
        var severity: String? = null
        var eulaUrl: String? = null
        var releaseState: String? = null
        var deliveryRestrictions: List<String>? = null
        var releaseNotes: List<ReleaseNote>? = null
        var deliverable: Deliverable? = null
        var installation: Installation? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required fields reject an explicit JSON null here, with the reader's current
                // path in the exception, instead of waiting until the object is built.
                0 -> {
                    partNumber = stringAdapter.fromJson(reader)
                    if (partNumber == null) {
                        throw unexpectedNull("partNumber", "partNumber", reader)
                    }
                }
                1 -> {
                    productName = stringAdapter.fromJson(reader)
                    if (productName == null) {
                        throw unexpectedNull("productName", "productName", reader)
                    }
                }
                2 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw unexpectedNull("version", "version", reader)
                    }
                }
                3 -> {
                    isPrimaryFirmware = booleanAdapter.fromJson(reader)
                    if (isPrimaryFirmware == null) {
                        throw unexpectedNull("isPrimaryFirmware", "isPrimaryFirmware", reader)
                    }
                }
                4 -> {
                    dataType = stringAdapter.fromJson(reader)
                    if (dataType == null) {
                        throw unexpectedNull("dataType", "dataType", reader)
                    }
                }
                // Optional strings treat JSON null and absence the same way: both leave the local
                // null. A null or missing "severity" therefore makes isOptional false, because
                // isOptional matches only the exact string "Optional".
                5 -> description = nullableStringAdapter.fromJson(reader)
                6 -> locale = nullableStringAdapter.fromJson(reader)
                7 -> severity = nullableStringAdapter.fromJson(reader)
                8 -> eulaUrl = nullableStringAdapter.fromJson(reader)
                9 -> releaseState = nullableStringAdapter.fromJson(reader)
                // The list must be present and non-null but may be empty, so an empty array
                // passes.
                10 -> {
                    deliveryRestrictions = listOfStringAdapter.fromJson(reader)
                    if (deliveryRestrictions == null) {
                        throw unexpectedNull("deliveryRestriction", "deliveryRestrictions",
                                reader)
                    }
                }
                11 -> {
                    releaseNotes = listOfReleaseNoteAdapter.fromJson(reader)
                    if (releaseNotes == null) {
                        throw unexpectedNull("releaseNotes", "releaseNotes", reader)
                    }
                }
                12 -> {
                    // Nested objects are parsed by the Deliverable and Installation adapters
                    // obtained from Moshi, and any exception they throw propagates out of this
                    // call.
                    deliverable = deliverableAdapter.fromJson(reader)
                    if (deliverable == null) {
                        throw unexpectedNull("deliverable", "deliverable", reader)
                    }
                }
                13 -> {
                    installation = installationAdapter.fromJson(reader)
                    if (installation == null) {
                        throw unexpectedNull("installation", "installation", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only here, in argument order. A payload of {"partNumber":"x"}
        // therefore fails on productName, the first missing required field, and the fields after
        // it are never checked.
        return DeviceSoftwareUpdate(
                partNumber = partNumber ?: throw missingProperty("partNumber", "partNumber",
                        reader),
                productName = productName ?: throw missingProperty("productName", "productName",
                        reader),
                version = version ?: throw missingProperty("version", "version", reader),
                isPrimaryFirmware = isPrimaryFirmware ?:
                    throw missingProperty("isPrimaryFirmware", "isPrimaryFirmware", reader),
                dataType = dataType ?: throw missingProperty("dataType", "dataType", reader),
                description = description,
                locale = locale,
                severity = severity,
                eulaUrl = eulaUrl,
                releaseState = releaseState,
                deliveryRestriction = deliveryRestrictions ?:
                    throw missingProperty("deliveryRestriction", "deliveryRestrictions", reader),
                releaseNotes = releaseNotes ?:
                    throw missingProperty("releaseNotes", "releaseNotes", reader),
                deliverable = deliverable ?: throw missingProperty("deliverable", "deliverable",
                        reader),
                installation = installation ?: throw missingProperty("installation",
                        "installation", reader)
        )
    }

    /**
     * Every key is written, including the five optional ones. Their null values go through
     * nullableStringAdapter rather than being skipped here. A null update itself is refused.
     */
    override fun toJson(writer: JsonWriter, value: DeviceSoftwareUpdate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("partNumber")
        stringAdapter.toJson(writer, value.partNumber)
        writer.name("productName")
        stringAdapter.toJson(writer, value.productName)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("isPrimaryFirmware")
        booleanAdapter.toJson(writer, value.isPrimaryFirmware)
        writer.name("dataType")
        stringAdapter.toJson(writer, value.dataType)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("locale")
        nullableStringAdapter.toJson(writer, value.locale)
        writer.name("severity")
        nullableStringAdapter.toJson(writer, value.severity)
        writer.name("eulaUrl")
        nullableStringAdapter.toJson(writer, value.eulaUrl)
        writer.name("releaseState")
        nullableStringAdapter.toJson(writer, value.releaseState)
        // The list is written under the plural JSON key, so output read back by fromJson lands in
        // deliveryRestriction again.
        writer.name("deliveryRestrictions")
        listOfStringAdapter.toJson(writer, value.deliveryRestriction)
        writer.name("releaseNotes")
        listOfReleaseNoteAdapter.toJson(writer, value.releaseNotes)
        writer.name("deliverable")
        deliverableAdapter.toJson(writer, value.deliverable)
        writer.name("installation")
        installationAdapter.toJson(writer, value.installation)
        writer.endObject()
    }
}
