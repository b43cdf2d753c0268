/*
 * Converts WebCollectionListPartJson.Item to and from a JSON object whose three keys are all
 * required. Reading skips unknown keys and fails on a JSON null for a known key. It also fails
 * after the object ends if any key never appeared. Writing emits the three keys in table order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonWriter
import java.util.Date
import java.util.UUID

internal class WebCollectionListPartJson_ItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebCollectionListPartJson.Item>() {

    /**
     * Positions 0 to 2 match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TimeStamp", "UUID",
            "Included")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
            emptySet(), "timeStamp")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java,
            emptySet(), "uuid")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "included")

    override fun fromJson(reader: JsonReader): WebCollectionListPartJson.Item {
        reader.beginObject()
        var timeStamp: Date? = null
        var uuid: UUID? = null
        var included: Boolean? = null
        // A duplicate key overwrites the earlier value, so the last value read wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // skipName drops the unmatched key and skipValue drops its whole value, nested
                    // objects included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> timeStamp = dateAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("timeStamp", "TimeStamp", reader)
                1 -> uuid = uuidAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("uuid", "UUID", reader)
                2 -> included = booleanAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("included", "Included", reader)
            }
        }
        reader.endObject()
        // A null here means the key never appeared, so missingProperty reports it. No default
        // constructor is needed because no property has a default.
        return WebCollectionListPartJson.Item(
                timeStamp = timeStamp ?: throw JsonDataExceptions.missingProperty("timeStamp", "TimeStamp",
                        reader),
                uuid = uuid ?: throw JsonDataExceptions.missingProperty("uuid", "UUID", reader),
                included = included ?: throw JsonDataExceptions.missingProperty("included", "Included", reader)
        )
    }

    /**
     * A null value throws here, so nullable uses need a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: WebCollectionListPartJson.Item?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("TimeStamp")
        dateAdapter.toJson(writer, value_.timeStamp)
        writer.name("UUID")
        uuidAdapter.toJson(writer, value_.uuid)
        writer.name("Included")
        booleanAdapter.toJson(writer, value_.included)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 52 is 21 prefix characters, plus 30 for the class name, plus the closing
        // parenthesis.
        val localBuilder = StringBuilder(52)
        localBuilder.append("GeneratedJsonAdapter(")
        localBuilder.append("WebCollectionListPartJson.Item")
        localBuilder.append(')')
        return localBuilder.toString()
    }
}
