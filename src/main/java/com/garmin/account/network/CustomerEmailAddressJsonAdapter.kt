/*
 * Converts CustomerEmailAddress values to and from JSON objects with Moshi. fromJson matches keys
 * against a five-name table and requires emailVerified and primary to be present and non-null. It
 * leaves emailAddress, emailVerificationTimestamp and type null when they are absent or null, and
 * it skips unknown keys. toJson writes all five keys in table order and refuses a null value.
 */
package com.garmin.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class CustomerEmailAddressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomerEmailAddress>() {
    private val options: JsonReader.Options = JsonReader.Options.of("emailAddress",
        "emailVerificationTimestamp", "emailVerified", "primary", "type")

    /**
     * This one String adapter serves both emailAddress and type, and the Boolean adapter below
     * serves both emailVerified and primary.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "emailAddress")

    /**
     * The Moshi instance must be able to supply a Date adapter. The lookup happens eagerly, so a
     * missing one fails when this adapter is constructed rather than at the first parse.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
        emptySet(), "emailVerificationTimestamp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "emailVerified")

    /**
     * Capacity 42 is the label's length: 21 for "GeneratedJsonAdapter(", 20 for
     * "CustomerEmailAddress" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CustomerEmailAddress").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomerEmailAddress {
        var emailAddress: String? = null
        var emailVerificationTimestamp: Date? = null
        // The two Booleans are held as nullable so that null after the loop can mean the key was
        // missing, which a false default could not show.
        var emailVerified: Boolean? = null
        var primary: Boolean? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> emailAddress = stringAdapter.fromJson(reader)
                1 -> emailVerificationTimestamp = dateAdapter.fromJson(reader)
                2 -> {
                    emailVerified = booleanAdapter.fromJson(reader)
                    // A present-but-null value fails at once: {"emailVerified":null} throws here,
                    // whatever keys follow it.
                    if (emailVerified == null) {
                        throw Util.unexpectedNull("emailVerified", "emailVerified", reader)
                    }
                }
                3 -> {
                    primary = booleanAdapter.fromJson(reader)
                    if (primary == null) {
                        throw Util.unexpectedNull("primary", "primary", reader)
                    }
                }
                4 -> type = stringAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is dropped along with its entire value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"emailVerified":true,"type":"home"} passes this check but ends the loop with
        // primary still null, so it fails at the primary check.
        if (emailVerified == null) {
            throw Util.missingProperty("emailVerified", "emailVerified", reader)
        }
        if (primary == null) {
            throw Util.missingProperty("primary", "primary", reader)
        }
        return CustomerEmailAddress(emailAddress, emailVerificationTimestamp, emailVerified,
            primary, type)
    }

    override fun toJson(writer: JsonWriter, value: CustomerEmailAddress?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emailAddress")
        stringAdapter.toJson(writer, value.emailAddress)
        writer.name("emailVerificationTimestamp")
        dateAdapter.toJson(writer, value.emailVerificationTimestamp)
        writer.name("emailVerified")
        booleanAdapter.toJson(writer, value.emailVerified)
        writer.name("primary")
        booleanAdapter.toJson(writer, value.primary)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
