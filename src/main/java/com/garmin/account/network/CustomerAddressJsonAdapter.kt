/*
 * Converts a customer address between JSON objects and CustomerAddress values using Moshi.
 * fromJson walks the object's keys, maps each through the options table to an index, and stores
 * the value in a local. Five keys (addressId, city, countryCode, line1, primary) must be present
 * and non-null; the rest may be absent or null. Adapter fields are shared by value type rather
 * than by name, so one String adapter serves every required string and another serves every
 * optional one. toJson writes all eighteen keys in one fixed order.
 */
package com.garmin.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date
import java.util.UUID

class CustomerAddressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomerAddress>() {
    /**
     * Key table for selectName: a name's position in this list is the index matched by the when
     * branches in fromJson, so inserting or reordering a name shifts every later branch onto the
     * wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addressId",
        "city", "countryCode", "countyOrParish", "firstName", "id", "lastName",
        "lastUpdateDateTime", "line1", "line2", "line3", "line4", "phoneNumberId",
        "postalCode", "primary", "stateOrProvince", "type", "version")

    /**
     * Adapters are looked up once, here at construction, so the Moshi instance must already be
     * able to supply UUID and Date adapters or building this adapter fails.
     */
    private val addressIdAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
        "addressId")

    /**
     * Despite its name, this adapter also reads and writes countryCode and line1; all three are
     * required strings.
     */
    private val cityAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "city")

    /**
     * Shared by every optional string key: countyOrParish, firstName, lastName, line2 to line4,
     * phoneNumberId, postalCode, stateOrProvince and type.
     */
    private val countyOrParishAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "countyOrParish")

    /**
     * The boxed Long type matches the nullable id and version fields, and both use this adapter.
     */
    private val idAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    private val lastUpdateDateTimeAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
        emptySet(), "lastUpdateDateTime")

    private val primaryAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "primary")

    /**
     * Capacity 37 is exactly the label's length: 21 characters for "GeneratedJsonAdapter(", 15 for
     * "CustomerAddress" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CustomerAddress").append(')')
    }

    /**
     * Every local starts null, so after the loop a null means the key never appeared. A repeated
     * key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): CustomerAddress {
        var addressId: UUID? = null
        var city: String? = null
        var countryCode: String? = null
        var countyOrParish: String? = null
        var firstName: String? = null
        var id: Long? = null
        var lastName: String? = null
        var lastUpdateDateTime: Date? = null
        var line1: String? = null
        var line2: String? = null
        var line3: String? = null
        var line4: String? = null
        var phoneNumberId: String? = null
        var postalCode: String? = null
        var primary: Boolean? = null
        var stateOrProvince: String? = null
        var type: String? = null
        var version: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a known key, 0 to 17 in options order, or -1 for any
            // other name.
            when (reader.selectName(options)) {
                0 -> {
                    addressId = addressIdAdapter.fromJson(reader)
                    // A required key given as JSON null fails here, while it is read, through
                    // unexpectedNull. An absent key is caught only after the loop, by
                    // missingProperty.
                    if (addressId == null) {
                        throw Util.unexpectedNull("addressId", "addressId", reader)
                    }
                }
                1 -> {
                    city = cityAdapter.fromJson(reader)
                    if (city == null) {
                        throw Util.unexpectedNull("city", "city", reader)
                    }
                }
                2 -> {
                    countryCode = cityAdapter.fromJson(reader)
                    if (countryCode == null) {
                        throw Util.unexpectedNull("countryCode", "countryCode", reader)
                    }
                }
                3 -> countyOrParish = countyOrParishAdapter.fromJson(reader)
                4 -> firstName = countyOrParishAdapter.fromJson(reader)
                5 -> id = idAdapter.fromJson(reader)
                6 -> lastName = countyOrParishAdapter.fromJson(reader)
                7 -> lastUpdateDateTime = lastUpdateDateTimeAdapter.fromJson(reader)
                8 -> {
                    line1 = cityAdapter.fromJson(reader)
                    if (line1 == null) {
                        throw Util.unexpectedNull("line1", "line1", reader)
                    }
                }
                9 -> line2 = countyOrParishAdapter.fromJson(reader)
                10 -> line3 = countyOrParishAdapter.fromJson(reader)
                11 -> line4 = countyOrParishAdapter.fromJson(reader)
                12 -> phoneNumberId = countyOrParishAdapter.fromJson(reader)
                13 -> postalCode = countyOrParishAdapter.fromJson(reader)
                14 -> {
                    primary = primaryAdapter.fromJson(reader)
                    if (primary == null) {
                        throw Util.unexpectedNull("primary", "primary", reader)
                    }
                }
                15 -> stateOrProvince = countyOrParishAdapter.fromJson(reader)
                16 -> type = countyOrParishAdapter.fromJson(reader)
                17 -> version = idAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is discarded along with its whole value, nested objects
                    // included, so extra keys such as {"extra":{"a":1}} do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Traced example: an object with addressId, city, countryCode and primary but no line1
        // finishes the loop with line1 still null and fails at the line1 check. Optional keys that
        // are left out just stay null in the result.
        if (addressId == null) {
            throw Util.missingProperty("addressId", "addressId", reader)
        }
        if (city == null) {
            throw Util.missingProperty("city", "city", reader)
        }
        if (countryCode == null) {
            throw Util.missingProperty("countryCode", "countryCode", reader)
        }
        if (line1 == null) {
            throw Util.missingProperty("line1", "line1", reader)
        }
        if (primary == null) {
            throw Util.missingProperty("primary", "primary", reader)
        }
        // Arguments are positional in key order. By this point all five required locals are known
        // to be non-null.
        return CustomerAddress(addressId, city, countryCode, countyOrParish,
            firstName, id, lastName, lastUpdateDateTime, line1, line2, line3,
            line4, phoneNumberId, postalCode, primary, stateOrProvince, type, version)
    }

    override fun toJson(writer: JsonWriter, value: CustomerAddress?) {
        // A null value is refused outright. To write null, a caller must wrap this adapter with
        // nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, nullable ones included. Whether a null value actually appears in
        // the output depends on the writer's serializeNulls setting.
        writer.name("addressId")
        addressIdAdapter.toJson(writer, value.addressId)
        writer.name("city")
        cityAdapter.toJson(writer, value.city)
        writer.name("countryCode")
        cityAdapter.toJson(writer, value.countryCode)
        writer.name("countyOrParish")
        countyOrParishAdapter.toJson(writer, value.countyOrParish)
        writer.name("firstName")
        countyOrParishAdapter.toJson(writer, value.firstName)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("lastName")
        countyOrParishAdapter.toJson(writer, value.lastName)
        writer.name("lastUpdateDateTime")
        lastUpdateDateTimeAdapter.toJson(writer, value.lastUpdateDateTime)
        writer.name("line1")
        cityAdapter.toJson(writer, value.line1)
        writer.name("line2")
        countyOrParishAdapter.toJson(writer, value.line2)
        writer.name("line3")
        countyOrParishAdapter.toJson(writer, value.line3)
        writer.name("line4")
        countyOrParishAdapter.toJson(writer, value.line4)
        writer.name("phoneNumberId")
        countyOrParishAdapter.toJson(writer, value.phoneNumberId)
        writer.name("postalCode")
        countyOrParishAdapter.toJson(writer, value.postalCode)
        writer.name("primary")
        primaryAdapter.toJson(writer, value.primary)
        writer.name("stateOrProvince")
        countyOrParishAdapter.toJson(writer, value.stateOrProvince)
        writer.name("type")
        countyOrParishAdapter.toJson(writer, value.type)
        writer.name("version")
        idAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
