/*
 * Converts a QuickTextMessage to and from a JSON object keyed "ID" and "Text", with each value
 * handled by an adapter fetched once from the given Moshi. Reading gathers fields in any order
 * into nullable locals and builds the message only after the object closes; writing emits both
 * keys in a fixed order.
 */
package com.garmin.explore.sync

import com.squareup.moshi.internal.Util as JsonDataExceptions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import com.squareup.moshi.JsonWriter

class QuickTextMessageJsonAdapter(moshi: Moshi) : JsonAdapter<QuickTextMessage>() {
    /**
     * Option indexes match the when branches in fromJson: 0 is "ID", 1 is "Text".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "Text")

    private val messageIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "messageId")

    private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    override fun toString(): String = "GeneratedJsonAdapter(QuickTextMessage)"

    /**
     * A key given twice keeps its last value; a JSON null fails at once, while an absent key fails
     * only after endObject.
     */
    override fun fromJson(reader: JsonReader): QuickTextMessage {
        var messageId: Int? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> messageId = messageIdAdapter.fromJson(reader)
                    ?: throw JsonDataExceptions.unexpectedNull("messageId", "ID", reader)
                1 -> text = textAdapter.fromJson(reader)
                    ?: throw JsonDataExceptions.unexpectedNull("text", "Text", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return QuickTextMessage(
            messageId ?: throw JsonDataExceptions.missingProperty("messageId", "ID", reader),
            text ?: throw JsonDataExceptions.missingProperty("text", "Text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: QuickTextMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ID")
        messageIdAdapter.toJson(writer, value.messageId)
        writer.name("Text")
        textAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
