/*
 * Reads and writes a QuickTextMessageResponse as a single-key JSON object. Its "QuickTexts" array
 * is handed to a list adapter, which relies on Moshi for each QuickTextMessage element.
 */
package com.garmin.explore.sync

import com.squareup.moshi.internal.Util as JsonDataExceptions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class QuickTextMessageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QuickTextMessageResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("QuickTexts")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi builds a list adapter for
     * QuickTextMessage instead of an untyped list.
     */
    private val quickTextsAdapter: JsonAdapter<List<QuickTextMessage>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, QuickTextMessage::class.java),
        emptySet(),
        "quickTexts"
    )

    override fun toString(): String = "GeneratedJsonAdapter(QuickTextMessageResponse)"

    /**
     * An empty array is accepted and yields an empty list; only a JSON null or a missing
     * "QuickTexts" key fails.
     */
    override fun fromJson(reader: JsonReader): QuickTextMessageResponse {
        var quickTexts: List<QuickTextMessage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> quickTexts =
                    quickTextsAdapter.fromJson(reader)
                        ?: throw JsonDataExceptions.unexpectedNull("quickTexts", "QuickTexts", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The missing-key check runs after endObject, so the whole object is consumed before the
        // error is raised.
        reader.endObject()
        return QuickTextMessageResponse(
            quickTexts ?: throw JsonDataExceptions.missingProperty("quickTexts", "QuickTexts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: QuickTextMessageResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("QuickTexts")
        quickTextsAdapter.toJson(writer, value.quickTexts)
        writer.endObject()
    }
}
