/*
 * Converts DeviceOauth1DataImpl to and from JSON for Moshi. Reading walks the object once, matches
 * each key against a fixed option table, and hands the two token objects to one nested adapter and
 * the type to a string adapter. The data class is built only after the closing brace, so a missing
 * or null field throws instead of yielding a partial object. Writing emits the three keys in a
 * fixed order through the same two adapters.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter

internal class DeviceOauth1DataImplJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeviceOauth1DataImpl>() {
    /**
     * Option indexes 0, 1 and 2 follow this order and must stay in step with the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceConsumerTokenDto",
            "userTokenDto", "deviceConsumerType")

    /**
     * Both token fields use this adapter, since they have the same type.
     */
    private val deviceOauthTokenImplAdapter: JsonAdapter<DeviceOauthTokenImpl> =
            moshi.adapter(DeviceOauthTokenImpl::class.java, emptySet(), "deviceConsumerTokenDto")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "deviceConsumerType")

    override fun fromJson(reader: JsonReader): DeviceOauth1DataImpl {
        var deviceConsumerTokenDto: DeviceOauthTokenImpl? = null
        var userTokenDto: DeviceOauthTokenImpl? = null
        var deviceConsumerType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key whose value is an explicit JSON null throws at once; a repeated key
                // overwrites the earlier value.
                0 -> deviceConsumerTokenDto = deviceOauthTokenImplAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deviceConsumerTokenDto",
                            "deviceConsumerTokenDto", reader)
                1 -> userTokenDto = deviceOauthTokenImplAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("userTokenDto", "userTokenDto",
                            reader)
                2 -> deviceConsumerType = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deviceConsumerType",
                            "deviceConsumerType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key, so
                    // extra fields in the JSON are tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are checked in argument order, so for an empty object {} the error names
        // deviceConsumerTokenDto as missing.
        return DeviceOauth1DataImpl(
            deviceConsumerTokenDto = deviceConsumerTokenDto ?:
                    throw Util.missingProperty("deviceConsumerTokenDto",
                    "deviceConsumerTokenDto", reader),
            userTokenDto = userTokenDto ?: throw Util.missingProperty("userTokenDto",
                    "userTokenDto", reader),
            deviceConsumerType = deviceConsumerType ?:
                    throw Util.missingProperty("deviceConsumerType",
                    "deviceConsumerType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceOauth1DataImpl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceConsumerTokenDto")
        deviceOauthTokenImplAdapter.toJson(writer, value_.deviceConsumerTokenDto)
        writer.name("userTokenDto")
        deviceOauthTokenImplAdapter.toJson(writer, value_.userTokenDto)
        writer.name("deviceConsumerType")
        stringAdapter.toJson(writer, value_.deviceConsumerType)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DeviceOauth1DataImpl").append(')')
    }
}
