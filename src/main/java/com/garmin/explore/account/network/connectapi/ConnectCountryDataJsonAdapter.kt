/*
 * Reads and writes ConnectCountryData as a JSON object and hands each field's value to the Moshi
 * adapter for its type. Reading matches each key against a fixed name table by index and skips
 * keys it does not know. Writing emits the four keys in one fixed order.
 */
package com.garmin.explore.account.network.connectapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class ConnectCountryDataJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectCountryData>() {
    /**
     * selectName returns an index into this table, so the order here must match the when branches
     * in fromJson: 0 is countryCode through 3 is userProfileId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("countryCode", "countryCodeVerified", "countryCodeVerifiedTimestamp", "userProfileId")

    /**
     * One adapter serves both string fields, countryCode and countryCodeVerifiedTimestamp.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "countryCode")

    /**
     * javaObjectType asks for the boxed Boolean, which matches the nullable property type; the
     * Long adapter below does the same.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "countryCodeVerified")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(), "userProfileId")

    override fun fromJson(reader: JsonReader): ConnectCountryData {
        reader.beginObject()
        var countryCode: String? = null
        var countryCodeVerified: Boolean? = null
        var countryCodeVerifiedTimestamp: String? = null
        var userProfileId: Long? = null
        while (reader.hasNext()) {
            // For a name not in options, selectName returns -1 without consuming it, so skipName
            // and then skipValue are both needed to move past the pair.
            when (reader.selectName(options)) {
                // A key repeated within the object overwrites the earlier value, and a key that
                // never appears leaves its local null.
                0 -> countryCode = stringAdapter.fromJson(reader)
                1 -> countryCodeVerified = booleanAdapter.fromJson(reader)
                2 -> countryCodeVerifiedTimestamp = stringAdapter.fromJson(reader)
                3 -> userProfileId = longAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace so that an enclosing parse resumes at the right
        // token.
        reader.endObject()
        return ConnectCountryData(
            countryCode = countryCode,
            countryCodeVerified = countryCodeVerified,
            countryCodeVerifiedTimestamp = countryCodeVerifiedTimestamp,
            userProfileId = userProfileId,
        )
    }

    override fun toJson(writer: JsonWriter, value: ConnectCountryData?) {
        // A null top-level value is rejected here, so a caller that must write null has to wrap
        // this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("countryCode")
        stringAdapter.toJson(writer, value.countryCode)
        writer.name("countryCodeVerified")
        booleanAdapter.toJson(writer, value.countryCodeVerified)
        writer.name("countryCodeVerifiedTimestamp")
        stringAdapter.toJson(writer, value.countryCodeVerifiedTimestamp)
        writer.name("userProfileId")
        longAdapter.toJson(writer, value.userProfileId)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("ConnectCountryData").append(')')
        }
    }
}
