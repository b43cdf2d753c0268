/*
 * Converts TalbeTraResponseModelImplChange to and from a JSON object with a single required
 * integer key, "PartType", handing the number to Moshi's Int adapter. Unknown keys are skipped on
 * read, and a missing or null "PartType" makes the read fail.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

internal class TalbeTraResponseModelImplChangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraResponseModelImplChange>() {
    private val options: JsonReader.Options = JsonReader.Options.of("PartType")

    private val partTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "partType")

    override fun fromJson(reader: JsonReader): TalbeTraResponseModelImplChange {
        // Null means the key has not been seen yet; a repeated key overwrites the earlier value.
        var partType: Int? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> partType =
                        partTypeAdapter.fromJson(reader) ?: throw unexpectedNull("partType",
                                "PartType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key check runs after endObject, so the reader has already passed the whole
        // object when it throws.
        return TalbeTraResponseModelImplChange(
                partType = partType ?: throw missingProperty("partType", "PartType", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: TalbeTraResponseModelImplChange?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // partType is a non-null Int, so "PartType" is written on every call and the output can be
        // read back by fromJson.
        writer.beginObject()
        writer.name("PartType")
        partTypeAdapter.toJson(writer, value_.partType)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("TalbeTraResponseModelImplChange").append(')')
    }
}
