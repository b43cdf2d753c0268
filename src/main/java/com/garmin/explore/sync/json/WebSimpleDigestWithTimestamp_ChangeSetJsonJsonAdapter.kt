/*
 * Converts a ChangeSetJson entry to and from a JSON object with the keys "UUID" and "Timestamp",
 * using the same read loop as the digest adapter. Both delegates are looked up on the supplied
 * Moshi instance at construction. That instance therefore needs adapters for UUID and Date, which
 * Moshi does not provide by default, or the lookup fails when this adapter is created. Unknown
 * keys are skipped, and a missing or null key fails the read.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import java.util.Date
import java.util.UUID

internal class WebSimpleDigestWithTimestamp_ChangeSetJsonJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebSimpleDigestWithTimestamp.ChangeSetJson>() {
    /**
     * Position in this list sets the selectName results matched below: 0 for "UUID" and 1 for
     * "Timestamp".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UUID", "Timestamp")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "uuid")

    private val timeStampAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "timeStamp")

    override fun fromJson(reader: JsonReader): WebSimpleDigestWithTimestamp.ChangeSetJson {
        var uuid: UUID? = null
        var timeStamp: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uuid = uuidAdapter.fromJson(reader) ?: throw JsonDataExceptions.unexpectedNull(
                        "uuid",
                        "UUID",
                        reader
                    )
                1 -> timeStamp = timeStampAdapter.fromJson(reader) ?: throw JsonDataExceptions.unexpectedNull(
                        "timeStamp",
                        "Timestamp",
                        reader
                    )
                -1 -> {
                    // Both the unknown name and its whole value, nested or not, are skipped so the
                    // loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WebSimpleDigestWithTimestamp.ChangeSetJson(
            uuid = uuid ?: throw JsonDataExceptions.missingProperty("uuid", "UUID", reader),
            timeStamp = timeStamp ?: throw JsonDataExceptions.missingProperty("timeStamp", "Timestamp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WebSimpleDigestWithTimestamp.ChangeSetJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UUID")
        uuidAdapter.toJson(writer, value.uuid)
        writer.name("Timestamp")
        // Output always writes "UUID" before "Timestamp", whatever the key order of the input.
        timeStampAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }

    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("WebSimpleDigestWithTimestamp.ChangeSetJson").append(')')
    }
}
