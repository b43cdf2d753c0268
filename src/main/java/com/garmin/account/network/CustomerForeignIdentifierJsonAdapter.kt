/*
 * Converts CustomerForeignIdentifier values to and from JSON with Moshi. Both keys are optional:
 * fromJson leaves either field null when its key is missing or null, skips any other key, and has
 * no required-field checks. toJson writes identifier and then foreignSystemName, and refuses only
 * a null value.
 */
package com.garmin.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CustomerForeignIdentifierJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomerForeignIdentifier>() {
    private val options: JsonReader.Options = JsonReader.Options.of("identifier", "foreignSystemName")

    /**
     * This single String adapter is used for both fields, even though it is requested under the
     * name "identifier".
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "identifier")

    /**
     * 47 is 21 for "GeneratedJsonAdapter(", 25 for "CustomerForeignIdentifier" and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CustomerForeignIdentifier").append(')')
    }

    override fun fromJson(reader: JsonReader): CustomerForeignIdentifier {
        var identifier: String? = null
        var foreignSystemName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> identifier = stringAdapter.fromJson(reader)
                1 -> foreignSystemName = stringAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognised key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} yields CustomerForeignIdentifier(null, null).
        return CustomerForeignIdentifier(identifier, foreignSystemName)
    }

    override fun toJson(writer: JsonWriter, value: CustomerForeignIdentifier?) {
        // A null value is refused; callers must wrap this adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        stringAdapter.toJson(writer, value.identifier)
        writer.name("foreignSystemName")
        stringAdapter.toJson(writer, value.foreignSystemName)
        writer.endObject()
    }
}
