/*
 * Reads and writes WebContactPartJson through Moshi, matching the nine JSON keys to indexes 0 to 8
 * via options and sharing one adapter per value type. fromJson gathers values into locals and
 * records in a bitmask which of the six optional strings appeared. It then builds the object
 * directly when all six did, or else through the Kotlin default-arguments constructor, found by
 * reflection and cached in constructorRef. toJson writes every key in a fixed order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class WebContactPartJsonJsonAdapter(moshi: Moshi) : JsonAdapter<WebContactPartJson>() {
    /**
     * The order of these names fixes the index selectName returns, which the when branches in
     * fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("PartType", "Derived",
            "TimeStamp", "FirstName", "LastName", "Organization", "Email", "SMSNumber",
            "InReachAddress")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "partType")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "derived")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "timeStamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "firstName")

    @Volatile
    private var constructorRef: Constructor<WebContactPartJson>? = null

    override fun fromJson(reader: JsonReader): WebContactPartJson {
        reader.beginObject()

        // Each optional property that is read clears its bit; -505 means none were read
        var mask: Int = -1

        var partType: Int? = null
        var derived: Boolean? = null
        var timeStamp: Date? = null
        var firstName: String? = null
        var lastName: String? = null
        var organization: String? = null
        var email: String? = null
        var phone: String? = null
        var inReach: String? = null
        while (reader.hasNext()) {
            // For a key not in options, selectName returns -1 without consuming the name, hence
            // skipName then skipValue; a repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> {
                    partType = this.intAdapter.fromJson(reader)
                    // An explicit JSON null for a required property fails here, where it is read,
                    // rather than as a missing property after the object ends.
                    if (partType == null) {
                        throw Util.unexpectedNull("partType", "PartType", reader)
                    }
                }
                1 -> {
                    derived = this.booleanAdapter.fromJson(reader)
                    if (derived == null) {
                        throw Util.unexpectedNull("derived", "Derived", reader)
                    }
                }
                2 -> {
                    timeStamp = this.dateAdapter.fromJson(reader)
                    if (timeStamp == null) {
                        throw Util.unexpectedNull("timeStamp", "TimeStamp", reader)
                    }
                }
                3 -> {
                    firstName = this.stringAdapter.fromJson(reader)
                    // Clearing bit 3 marks parameter 3, firstName, as supplied, so the default
                    // constructor keeps the value read; even an explicit null clears it. Branches
                    // 4 to 8 clear bits 4 to 8 for the next five parameters.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    lastName = this.stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    organization = this.stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    email = this.stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    phone = this.stringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    inReach = this.stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 3 to 8 sum to 504, so the mask is -1 - 504 = -505 only when all six optional keys
        // were read; then no default is needed and the primary constructor is called.
        if (mask == -505) {
            // Required properties are checked in declaration order, so only the first absent one
            // is reported.
            if (partType == null) {
                throw Util.missingProperty("partType", "PartType", reader)
            } else {
                if (derived == null) {
                    throw Util.missingProperty("derived", "Derived", reader)
                } else {
                    if (timeStamp == null) {
                        throw Util.missingProperty("timeStamp", "TimeStamp", reader)
                    } else {
                        return WebContactPartJson(partType, derived, timeStamp, firstName,
                                lastName, organization, email, phone, inReach)
                    }
                }
            }
        } else {
            // Reached when some optional key was missing. For example, if only FirstName was read
            // the mask is -1 with bit 3 cleared = -9, which leaves bits 4 to 8 set, so those five
            // parameters get their null defaults.
            var localConstructorRef: Constructor<WebContactPartJson>? = this.constructorRef
            if (localConstructorRef == null) {
                // Kotlin's synthetic constructor takes the nine properties, the Int mask, and a
                // trailing marker parameter that sets its signature apart from the primary one.
                localConstructorRef = WebContactPartJson::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Date::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructorRef
            }
            // Eleven slots: nine property values, the mask at index 9 and a null marker at index
            // 10.
            val `arrayOfNulls` = arrayOfNulls<Any>(11)
            if (partType == null) {
                throw Util.missingProperty("partType", "PartType", reader)
            } else {
                `arrayOfNulls`[0] = partType
                if (derived == null) {
                    throw Util.missingProperty("derived", "Derived", reader)
                } else {
                    `arrayOfNulls`[1] = derived
                    if (timeStamp == null) {
                        throw Util.missingProperty("timeStamp", "TimeStamp", reader)
                    } else {
                        `arrayOfNulls`[2] = timeStamp
                        `arrayOfNulls`[3] = firstName
                        `arrayOfNulls`[4] = lastName
                        `arrayOfNulls`[5] = organization
                        `arrayOfNulls`[6] = email
                        `arrayOfNulls`[7] = phone
                        `arrayOfNulls`[8] = inReach
                        // Bits 0 to 2 are still set, but their parameters have no defaults, so the
                        // values at indexes 0 to 2 are used as they are.
                        `arrayOfNulls`[9] = mask
                        `arrayOfNulls`[10] = null
                        val newInstance: WebContactPartJson =
                                localConstructorRef.newInstance(*`arrayOfNulls`)
                        return newInstance
                    }
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: WebContactPartJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Unlike fromJson, writing needs no mask: each optional string goes to stringAdapter
            // even when null, so how a null is written is left to that adapter and the writer.
            writer.beginObject()
            writer.name("PartType")
            this.intAdapter.toJson(writer, Integer.valueOf(value.partType))
            writer.name("Derived")
            this.booleanAdapter.toJson(writer, java.lang.Boolean.valueOf(value.derived))
            writer.name("TimeStamp")
            this.dateAdapter.toJson(writer, value.timeStamp)
            writer.name("FirstName")
            this.stringAdapter.toJson(writer, value.firstName)
            writer.name("LastName")
            this.stringAdapter.toJson(writer, value.lastName)
            writer.name("Organization")
            this.stringAdapter.toJson(writer, value.organization)
            writer.name("Email")
            this.stringAdapter.toJson(writer, value.email)
            writer.name("SMSNumber")
            this.stringAdapter.toJson(writer, value.phone)
            writer.name("InReachAddress")
            this.stringAdapter.toJson(writer, value.inReach)
            writer.endObject()
        }
    }

    override fun toString(): String {
        val stringBuilder: StringBuilder = StringBuilder(40)
        stringBuilder.append("GeneratedJsonAdapter(").append("WebContactPartJson").append(')')
        return stringBuilder.toString()
    }
}
