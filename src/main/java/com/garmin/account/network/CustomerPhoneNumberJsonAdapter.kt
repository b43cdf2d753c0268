/*
 * Converts CustomerPhoneNumber to and from a JSON object with six keys. Reading matches keys
 * against a fixed options table, so fields may arrive in any order, unknown keys are skipped and
 * missing string keys stay null. Only primary is required, and reading throws if it is missing or
 * null. Writing emits all six names in one fixed order, using one shared String adapter for the
 * string fields and the Boolean adapter for primary.
 */
package com.garmin.account.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

internal class CustomerPhoneNumberJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerPhoneNumber>() {
    /**
     * The position of each name is the index selectName returns in fromJson, so this order and the
     * when cases must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "countryCode",
            "areaCode", "phoneNumber", "extension", "primary")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "primary")

    override fun fromJson(reader: JsonReader): CustomerPhoneNumber {
        reader.beginObject()
        var type: String? = null
        var countryCode: String? = null
        var areaCode: String? = null
        var phoneNumber: String? = null
        var extension: String? = null
        // Held as nullable so an absent key can be told apart from false; for an object holding
        // only type it stays null, and the return then throws missingProperty.
        var primary: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> type = stringAdapter.fromJson(reader)
            1 -> countryCode = stringAdapter.fromJson(reader)
            2 -> areaCode = stringAdapter.fromJson(reader)
            3 -> phoneNumber = stringAdapter.fromJson(reader)
            4 -> extension = stringAdapter.fromJson(reader)
            // An explicit JSON null for primary fails here, even before the object end is reached.
            5 -> primary = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primary", "primary", reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // On -1 the unmatched name has not been consumed, so both the name and its value
                // are skipped to reach the next key.
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        return CustomerPhoneNumber(type = type, countryCode = countryCode, areaCode = areaCode,
                phoneNumber = phoneNumber, extension = extension, primary = primary ?:
                throw Util.missingProperty("primary", "primary", reader))
    }

    override fun toJson(writer: JsonWriter, value: CustomerPhoneNumber?) {
        if (value == null) {
            // Null is refused rather than written; callers who need null output wrap this adapter
            // with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("countryCode")
        stringAdapter.toJson(writer, value.countryCode)
        writer.name("areaCode")
        stringAdapter.toJson(writer, value.areaCode)
        writer.name("phoneNumber")
        stringAdapter.toJson(writer, value.phoneNumber)
        writer.name("extension")
        stringAdapter.toJson(writer, value.extension)
        writer.name("primary")
        booleanAdapter.toJson(writer, value.primary)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("CustomerPhoneNumber").append(')')
    }
}
