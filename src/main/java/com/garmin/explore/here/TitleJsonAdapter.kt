/*
 * Reads and writes a Title as a JSON object with optional "end" and "start" integers, sharing one
 * boxed Int adapter for both. fromJson ignores unknown keys and leaves absent ones null, and
 * toJson writes "end" before "start".
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TitleJsonAdapter(moshi: Moshi) : JsonAdapter<Title>() {
    /**
     * Index 0 is "end" and index 1 is "start", and the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("end", "start")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "end")

    override fun fromJson(reader: JsonReader): Title {
        var end: Int? = null
        var start: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> end = integerAdapter.fromJson(reader)
                1 -> start = integerAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Title's constructor takes end first, so these positional arguments follow that order;
        // swapping them would silently exchange the two values.
        return Title(
                end,
                start
        )
    }

    override fun toJson(writer: JsonWriter, value: Title?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("end")
        integerAdapter.toJson(writer, value.end)
        writer.name("start")
        integerAdapter.toJson(writer, value.start)
        writer.endObject()
    }

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Title").append(')')
    }
}
