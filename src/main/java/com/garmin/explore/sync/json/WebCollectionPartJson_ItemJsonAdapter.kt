/*
 * Converts WebCollectionPartJson.Item to and from a JSON object with four keys, TimeStamp, UUID,
 * Type and Included, all required and none allowed to be null. fromJson reads them in any order
 * into local variables and skips unknown keys; for a repeated key it keeps the last value. After
 * the object closes it builds the Item with its plain constructor, since Item has no defaults to
 * fill. toJson writes the four keys in that fixed order through the same per-type adapters.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date
import java.util.UUID

/**
 * A `JsonAdapter` for [WebCollectionPartJson.Item].
 */
class WebCollectionPartJson_ItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebCollectionPartJson.Item>() {
    /**
     * Order matters: selectName returns the position in this list, which the when in fromJson maps
     * back to each property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "TimeStamp",
        "UUID",
        "Type",
        "Included"
    )

    private val timeStampAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "timeStamp")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "uuid")

    private val typeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    private val includedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "included")

    override fun fromJson(reader: JsonReader): WebCollectionPartJson.Item {
        var timeStamp: Date? = null
        var uuid: UUID? = null
        var type: Int? = null
        var included: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is rejected at once with an error naming both timeStamp and
                    // TimeStamp, whereas a key that never appears is reported only by the
                    // missing-property check after endObject.
                    timeStamp = timeStampAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeStamp", "TimeStamp", reader)
                }
                1 -> {
                    uuid = uuidAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uuid", "UUID", reader)
                }
                2 -> {
                    type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "Type", reader)
                }
                3 -> {
                    included = includedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("included", "Included", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return WebCollectionPartJson.Item(
            timeStamp = timeStamp
                ?: throw Util.missingProperty("timeStamp", "TimeStamp", reader),
            uuid = uuid
                ?: throw Util.missingProperty("uuid", "UUID", reader),
            type = type
                ?: throw Util.missingProperty("type", "Type", reader),
            included = included
                ?: throw Util.missingProperty("included", "Included", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebCollectionPartJson.Item?) {
        // Writing a null Item directly fails; callers that need null output must wrap the adapter
        // with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("TimeStamp")
        timeStampAdapter.toJson(writer, value_.timeStamp)
        writer.name("UUID")
        uuidAdapter.toJson(writer, value_.uuid)
        writer.name("Type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("Included")
        includedAdapter.toJson(writer, value_.included)
        writer.endObject()
    }

    /**
     * Capacity 48 matches the result length: 21 for the prefix, 26 for WebCollectionPartJson.Item
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(")
        append("WebCollectionPartJson.Item")
        append(')')
    }
}
