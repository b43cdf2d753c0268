/*
 * Reads and writes a Change as a JSON object with the keys UUID and Parts, handing each value to
 * an adapter taken from the Moshi passed in. fromJson matches keys by their position in options
 * and skips unknown keys. For a repeated key it keeps the last value seen. It builds the Change
 * only after the object closes, so a missing key fails at the end, while an explicit null fails as
 * soon as it is read. toJson writes both keys in a fixed order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.UUID

/**
 * A `JsonAdapter` for [WebCollectionModelImpl.Change].
 */
internal class WebCollectionModelImpl_ChangeJsonAdapter(moshi: Moshi) : JsonAdapter<WebCollectionModelImpl.Change>() {
    /**
     * selectName returns the index of the matched name: 0 for UUID, 1 for Parts, or -1 when
     * nothing matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("UUID", "Parts")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "id")

    private val partsAdapter: JsonAdapter<List<WebCollectionPartJson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WebCollectionPartJson::class.java), emptySet(), "parts")

    override fun fromJson(reader: JsonReader): WebCollectionModelImpl.Change {
        var id: UUID? = null
        var parts: List<WebCollectionPartJson>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = uuidAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "UUID", reader)
                }
                1 -> {
                    parts = partsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("parts", "Parts", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties are required, so a key absent from the object is reported here as a
        // missing-property error naming the JSON key.
        return WebCollectionModelImpl.Change(
            id = id ?: throw Util.missingProperty("id", "UUID", reader),
            parts = parts ?: throw Util.missingProperty("parts", "Parts", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WebCollectionModelImpl.Change?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UUID")
        uuidAdapter.toJson(writer, value_.id)
        writer.name("Parts")
        partsAdapter.toJson(writer, value_.parts)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(")
        append("WebCollectionModelImpl.Change")
        append(')')
    }
}
