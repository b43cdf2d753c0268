/*
 * Converts CustomerLocation to and from JSON with Moshi, using three delegate adapters resolved at
 * construction. fromJson matches names against a four-entry options table, skips unknown names and
 * requires verified. toJson writes all four names in declaration order.
 */
package com.garmin.account.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.util.Date
import com.squareup.moshi.JsonWriter

internal class CustomerLocationJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CustomerLocation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stateOrProvince",
            "countryCode", "verified", "verifiedTimestamp")

    /**
     * A single String adapter serves both stateOrProvince and countryCode.
     */
    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "stateOrProvince")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "verified")

    private val dateAdapter: JsonAdapter<Date?> =
            moshi.adapter<Date?>(Date::class.java, emptySet(), "verifiedTimestamp")

    /**
     * Capacity 38 matches GeneratedJsonAdapter(CustomerLocation): 21 prefix characters, 16 for the
     * class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CustomerLocation").append(')')
    }

    /**
     * Case numbers follow the order of options. For example, an object with only countryCode and
     * verified selects cases 1 and 2, leaving stateOrProvince and verifiedTimestamp null. A
     * repeated name keeps its last value.
     */
    override fun fromJson(reader: JsonReader): CustomerLocation {
        var stateOrProvince: String? = null
        var countryCode: String? = null
        var verified: Boolean? = null
        var verifiedTimestamp: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> stateOrProvince = stringAdapter.fromJson(reader)
                1 -> countryCode = stringAdapter.fromJson(reader)
                // verified is the only non-null property, so a JSON null here throws at once
                // rather than waiting for the missing-property check.
                2 -> {
                    verified = booleanAdapter.fromJson(reader)
                    if (verified == null) {
                        throw Util.unexpectedNull("verified", "verified", reader)
                    }

                }

                3 -> verifiedTimestamp = dateAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after the whole object is consumed. An object lacking verified fails here
        // even if every other name was present.
        if (verified == null) {
            throw Util.missingProperty("verified", "verified", reader)
        }
        return CustomerLocation(
                stateOrProvince = stateOrProvince,
                countryCode = countryCode,
                verified = verified,
                verifiedTimestamp = verifiedTimestamp
        )
    }

    /**
     * Rejects a null CustomerLocation; writing a nullable value needs the adapter wrapped with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CustomerLocation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stateOrProvince")
        stringAdapter.toJson(writer, value_.stateOrProvince)
        writer.name("countryCode")
        stringAdapter.toJson(writer, value_.countryCode)
        writer.name("verified")
        booleanAdapter.toJson(writer, value_.verified)
        writer.name("verifiedTimestamp")
        dateAdapter.toJson(writer, value_.verifiedTimestamp)
        writer.endObject()
    }
}
