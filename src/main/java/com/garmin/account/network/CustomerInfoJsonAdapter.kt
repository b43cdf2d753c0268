/*
 * Converts CustomerInfo to and from JSON with Moshi's streaming reader and writer. The constructor
 * looks up one delegate adapter per property type, and fromJson and toJson hand each property to
 * its delegate. fromJson accepts names in any order by matching them against a fixed options
 * table, and only after the closing brace does it check that the four non-null properties were
 * seen. toJson emits all twenty names in declaration order.
 */
package com.garmin.account.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.util.Date
import java.util.Locale
import java.util.UUID
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Every delegate adapter is resolved once, at construction. The Moshi instance must therefore
 * already handle Date, UUID, Locale and the nested customer types when this adapter is created.
 */
internal class CustomerInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CustomerInfo>() {
    /**
     * Name table for selectName. The index of each string is its case number in fromJson, so
     * reordering or inserting entries here means renumbering that when; for example, "id" sits at
     * index 7 and "version" at 19.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("active",
            "createdDate", "customerLocation", "displayName", "firstName", "foreignIdentifiers",
            "fullName", "id", "lastName", "lastUpdateDateTime", "locale", "middleName",
            "namePrefix", "nameSuffix", "primaryAddress", "primaryEmailAddress", "primaryPhoneNumber",
            "type", "username", "version")

    private val activeAdapter: JsonAdapter<Boolean> =
            moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "active")

    /**
     * Shared by createdDate and lastUpdateDateTime, since both are Date values.
     */
    private val createdDateAdapter: JsonAdapter<Date?> =
            moshi.adapter<Date?>(Date::class.java, emptySet(), "createdDate")

    private val customerLocationAdapter: JsonAdapter<CustomerLocation?> =
            moshi.adapter<CustomerLocation?>(CustomerLocation::class.java, emptySet(),
                    "customerLocation")

    /**
     * A single String adapter serves all nine nullable String properties: displayName, firstName,
     * fullName, lastName, middleName, namePrefix, nameSuffix, type and username.
     */
    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "displayName")

    /**
     * Builds the parameterized type List<CustomerForeignIdentifier> through Types, because a Class
     * object alone cannot carry the element type. MutableList::class.java and List both map to
     * java.util.List.
     */
    private val foreignIdentifiersAdapter: JsonAdapter<List<CustomerForeignIdentifier>?> =
            moshi.adapter<List<CustomerForeignIdentifier>?>(Types.newParameterizedType(
                    MutableList::class.java, CustomerForeignIdentifier::class.java),
                    emptySet(), "foreignIdentifiers")

    private val uuidAdapter: JsonAdapter<UUID> =
            moshi.adapter<UUID>(UUID::class.java, emptySet(), "id")

    private val localeAdapter: JsonAdapter<Locale?> =
            moshi.adapter<Locale?>(Locale::class.java, emptySet(), "locale")

    private val primaryAddressAdapter: JsonAdapter<CustomerAddress?> =
            moshi.adapter<CustomerAddress?>(CustomerAddress::class.java, emptySet(),
                    "primaryAddress")

    private val primaryEmailAddressAdapter: JsonAdapter<CustomerEmailAddress> =
            moshi.adapter<CustomerEmailAddress>(CustomerEmailAddress::class.java, emptySet(),
                    "primaryEmailAddress")

    private val primaryPhoneNumberAdapter: JsonAdapter<CustomerPhoneNumber?> =
            moshi.adapter<CustomerPhoneNumber?>(CustomerPhoneNumber::class.java, emptySet(),
                    "primaryPhoneNumber")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "version")

    /**
     * Capacity 34 equals the length of the result GeneratedJsonAdapter(CustomerInfo): 21
     * characters of prefix, 12 of class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CustomerInfo").append(')')
    }

    /**
     * Reads one JSON object into a CustomerInfo. Each property starts as null so that absent can
     * be told from present. A name seen twice keeps its last value, an unknown name is skipped
     * along with its value, and a JSON null for a non-null property throws at once. For example,
     * an object holding only version, id and active selects cases 19, 7 and 0, then fails after
     * endObject because primaryEmailAddress never arrived.
     */
    override fun fromJson(reader: JsonReader): CustomerInfo {
        var active: Boolean? = null
        var createdDate: Date? = null
        var customerLocation: CustomerLocation? = null
        var displayName: String? = null
        var firstName: String? = null
        var foreignIdentifiers: List<CustomerForeignIdentifier>? = null
        var fullName: String? = null
        var id: UUID? = null
        var lastName: String? = null
        var lastUpdateDateTime: Date? = null
        var locale: Locale? = null
        var middleName: String? = null
        var namePrefix: String? = null
        var nameSuffix: String? = null
        var primaryAddress: CustomerAddress? = null
        var primaryEmailAddress: CustomerEmailAddress? = null
        var primaryPhoneNumber: CustomerPhoneNumber? = null
        var type: String? = null
        var username: String? = null
        var version: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched entry in options, or -1 when the name is
            // not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    active = activeAdapter.fromJson(reader)
                    // Guards the non-null active property against a JSON null. Util.unexpectedNull
                    // builds a JsonDataException that names the property and the reader's path.
                    if (active == null) {
                        throw Util.unexpectedNull("active", "active", reader)
                    }

                }

                1 -> createdDate = createdDateAdapter.fromJson(reader)
                2 -> customerLocation = customerLocationAdapter.fromJson(reader)
                3 -> displayName = stringAdapter.fromJson(reader)
                4 -> firstName = stringAdapter.fromJson(reader)
                5 -> foreignIdentifiers = foreignIdentifiersAdapter.fromJson(reader)
                6 -> fullName = stringAdapter.fromJson(reader)
                7 -> {
                    id = uuidAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }

                }

                8 -> lastName = stringAdapter.fromJson(reader)
                9 -> lastUpdateDateTime = createdDateAdapter.fromJson(reader)
                10 -> locale = localeAdapter.fromJson(reader)
                11 -> middleName = stringAdapter.fromJson(reader)
                12 -> namePrefix = stringAdapter.fromJson(reader)
                13 -> nameSuffix = stringAdapter.fromJson(reader)
                14 -> primaryAddress = primaryAddressAdapter.fromJson(reader)
                15 -> {
                    primaryEmailAddress = primaryEmailAddressAdapter.fromJson(reader)
                    if (primaryEmailAddress == null) {
                        throw Util.unexpectedNull("primaryEmailAddress",
                                "primaryEmailAddress", reader)
                    }

                }

                16 -> primaryPhoneNumber = primaryPhoneNumberAdapter.fromJson(reader)
                17 -> type = stringAdapter.fromJson(reader)
                18 -> username = stringAdapter.fromJson(reader)
                19 -> {
                    version = intAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }

                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value unread. skipValue consumes it,
                    // including any nested object or array, so the next hasNext sees the following
                    // name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. The missing-property checks run only after the whole object
        // has been read, which is why the order of names in the JSON does not matter.
        reader.endObject()
        // Each required property that never appeared raises a JsonDataException naming it. The
        // checks run in the order active, id, primaryEmailAddress, version, so only the first
        // missing one is reported.
        if (active == null) {
            throw Util.missingProperty("active", "active", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (primaryEmailAddress == null) {
            throw Util.missingProperty("primaryEmailAddress", "primaryEmailAddress",
                    reader)
        }
        if (version == null) {
            throw Util.missingProperty("version", "version", reader)
        }
        // Smart casts make the null-checked locals non-null here. Properties absent from the JSON
        // are passed on as null.
        return CustomerInfo(
                active = active,
                createdDate = createdDate,
                customerLocation = customerLocation,
                displayName = displayName,
                firstName = firstName,
                foreignIdentifiers = foreignIdentifiers,
                fullName = fullName,
                id = id,
                lastName = lastName,
                lastUpdateDateTime = lastUpdateDateTime,
                locale = locale,
                middleName = middleName,
                namePrefix = namePrefix,
                nameSuffix = nameSuffix,
                primaryAddress = primaryAddress,
                primaryEmailAddress = primaryEmailAddress,
                primaryPhoneNumber = primaryPhoneNumber,
                type = type,
                username = username,
                version = version
        )
    }

    /**
     * Writes all twenty properties as name/value pairs in declaration order. Null-valued
     * properties are passed to their delegates as well.
     */
    override fun toJson(writer: JsonWriter, value_: CustomerInfo?) {
        // A null CustomerInfo is rejected here; callers that need to write JSON null use the
        // nullSafe wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        activeAdapter.toJson(writer, value_.active)
        writer.name("createdDate")
        createdDateAdapter.toJson(writer, value_.createdDate)
        writer.name("customerLocation")
        customerLocationAdapter.toJson(writer, value_.customerLocation)
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("foreignIdentifiers")
        foreignIdentifiersAdapter.toJson(writer, value_.foreignIdentifiers)
        writer.name("fullName")
        stringAdapter.toJson(writer, value_.fullName)
        writer.name("id")
        uuidAdapter.toJson(writer, value_.id)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("lastUpdateDateTime")
        createdDateAdapter.toJson(writer, value_.lastUpdateDateTime)
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("middleName")
        stringAdapter.toJson(writer, value_.middleName)
        writer.name("namePrefix")
        stringAdapter.toJson(writer, value_.namePrefix)
        writer.name("nameSuffix")
        stringAdapter.toJson(writer, value_.nameSuffix)
        writer.name("primaryAddress")
        primaryAddressAdapter.toJson(writer, value_.primaryAddress)
        writer.name("primaryEmailAddress")
        primaryEmailAddressAdapter.toJson(writer, value_.primaryEmailAddress)
        writer.name("primaryPhoneNumber")
        primaryPhoneNumberAdapter.toJson(writer, value_.primaryPhoneNumber)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
