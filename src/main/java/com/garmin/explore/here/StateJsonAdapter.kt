/*
 * Reads and writes a State as a JSON object with "language", "preferred" and "value", all
 * optional. fromJson keeps whatever each adapter returns, so an absent key leaves that field null,
 * a repeated key keeps its last value, and unknown keys are skipped. toJson always writes all
 * three keys.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StateJsonAdapter(moshi: Moshi) : JsonAdapter<State>() {
    private val options: JsonReader.Options = JsonReader.Options.of("language", "preferred", "value")

    /**
     * Shared by the "language" and "value" keys, since both are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "language")

    /**
     * javaObjectType asks for the boxed Boolean rather than the primitive boolean class, matching
     * the nullable field.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "preferred")

    override fun fromJson(reader: JsonReader): State {
        var language: String? = null
        var preferred: Boolean? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> language = stringAdapter.fromJson(reader)
                1 -> preferred = booleanAdapter.fromJson(reader)
                2 -> value = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No key is required, so an empty object {} yields State(null, null, null).
        return State(
                language,
                preferred,
                value
        )
    }

    override fun toJson(writer: JsonWriter, value: State?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("preferred")
        booleanAdapter.toJson(writer, value.preferred)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("State").append(')')
    }
}
