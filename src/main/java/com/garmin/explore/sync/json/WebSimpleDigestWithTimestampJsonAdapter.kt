/*
 * Converts WebSimpleDigestWithTimestamp to and from JSON with Moshi, mapping the keys "Changed"
 * and "Hash" onto its two properties. Reading walks the object key by key and hands each value to
 * a delegate adapter built once in the constructor. The result is built only after the closing
 * brace, so every key must have appeared by then. The list delegate relies on Moshi resolving an
 * adapter for ChangeSetJson, which the companion adapter supplies.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

internal class WebSimpleDigestWithTimestampJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebSimpleDigestWithTimestamp>() {
    /**
     * Index order here fixes the branch numbers below: 0 is "Changed" and 1 is "Hash".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Changed", "Hash")

    private val changedAdapter: JsonAdapter<List<WebSimpleDigestWithTimestamp.ChangeSetJson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WebSimpleDigestWithTimestamp.ChangeSetJson::class.java), emptySet(), "changed")

    private val hashAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "hash")

    override fun fromJson(reader: JsonReader): WebSimpleDigestWithTimestamp {
        var changed: List<WebSimpleDigestWithTimestamp.ChangeSetJson>? = null
        var hash: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> changed = changedAdapter.fromJson(reader) ?: throw JsonDataExceptions.unexpectedNull(
                        "changed",
                        "Changed",
                        reader
                    )
                1 -> hash = hashAdapter.fromJson(reader) ?: throw JsonDataExceptions.unexpectedNull(
                        "hash",
                        "Hash",
                        reader
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys absent from the input leave their local null and fail here with missingProperty,
        // while explicit JSON nulls were already rejected by unexpectedNull above.
        return WebSimpleDigestWithTimestamp(
            changed = changed ?: throw JsonDataExceptions.missingProperty("changed", "Changed", reader),
            hash = hash ?: throw JsonDataExceptions.missingProperty("hash", "Hash", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WebSimpleDigestWithTimestamp?) {
        // Null is rejected rather than written, so callers wanting JSON null wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Changed")
        changedAdapter.toJson(writer, value.changed)
        writer.name("Hash")
        hashAdapter.toJson(writer, value.hash)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("WebSimpleDigestWithTimestamp").append(')')
    }
}
