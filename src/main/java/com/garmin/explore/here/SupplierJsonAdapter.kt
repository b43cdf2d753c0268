/*
 * Reads and writes a Supplier as a JSON object with a single optional "id" string. fromJson skips
 * every other key and keeps the last "id" seen, or null if there is none. toJson always writes the
 * "id" key.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SupplierJsonAdapter(moshi: Moshi) : JsonAdapter<Supplier>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): Supplier {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so whatever the String adapter yields, null
                // included, is stored.
                0 -> id = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Supplier(
                id
        )
    }

    override fun toJson(writer: JsonWriter, value: Supplier?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * Capacity 30 equals 21 for "GeneratedJsonAdapter(", 8 for "Supplier" and 1 for ")".
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Supplier").append(')')
    }
}
