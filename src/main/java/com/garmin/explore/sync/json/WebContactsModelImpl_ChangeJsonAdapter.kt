/*
 * Reads and writes WebContactsModelImpl.Change as a JSON object with keys UUID and Parts, matched
 * through options at indexes 0 and 1. fromJson takes the two values from the Moshi adapters for
 * UUID and List<WebContactPartJson>, skips other keys and rejects null or absent ones, then builds
 * the Change; toJson writes both keys in that same order.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.UUID

class WebContactsModelImpl_ChangeJsonAdapter(moshi: Moshi) :
        JsonAdapter<WebContactsModelImpl.Change>() {
    private val options: JsonReader.Options = JsonReader.Options.of("UUID", "Parts")
    /**
     * Whatever adapter the given Moshi instance resolves for UUID decides the text format of the
     * id.
     */
    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "id")
    private val partsAdapter: JsonAdapter<List<WebContactPartJson>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    WebContactPartJson::class.java), emptySet(), "parts")

    override fun fromJson(reader: JsonReader): WebContactsModelImpl.Change {
        reader.beginObject()
        var id: UUID? = null
        var parts: List<WebContactPartJson>? = null
        // Keys may come in any order or repeat; the last value read for a key wins.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.uuidAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "UUID", reader)
                    }
                }
                1 -> {
                    // Each element is decoded through the adapter Moshi resolves for
                    // WebContactPartJson, so one failing part fails the whole Change.
                    parts = this.partsAdapter.fromJson(reader)
                    if (parts == null) {
                        throw Util.unexpectedNull("parts", "Parts", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // id is checked before parts, so when both keys are absent only UUID is reported.
        if (id == null) {
            throw Util.missingProperty("id", "UUID", reader)
        } else {
            if (parts == null) {
                throw Util.missingProperty("parts", "Parts", reader)
            } else {
                return WebContactsModelImpl.Change(id, parts)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: WebContactsModelImpl.Change?) {
        // A null at the top level throws here instead of being written; a caller that may pass
        // null wraps this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("UUID")
            this.uuidAdapter.toJson(writer, value.id)
            writer.name("Parts")
            this.partsAdapter.toJson(writer, value.parts)
            writer.endObject()
        }
    }

    override fun toString(): String {
        val stringBuilder: StringBuilder = StringBuilder(49)
        stringBuilder.append("GeneratedJsonAdapter(").append("WebContactsModelImpl.Change")
                .append(')')
        return stringBuilder.toString()
    }
}
