/*
 * Converts AzureImageDescription to and from a JSON object with the keys url, width and height.
 * Reading matches each key against a prebuilt options table and decodes its value with a String or
 * Int adapter taken from the given Moshi. Each value waits in a nullable local until the object
 * closes. Unknown keys are skipped, and a null or absent value throws. Writing emits the three
 * fields in a fixed order.
 */
package com.garmin.explore.azure.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonWriter

class AzureImageDescriptionJsonAdapter(moshi: Moshi) : JsonAdapter<AzureImageDescription>() {
    /**
     * The order here sets the numbers that fromJson branches on: url is 0, width is 1 and height
     * is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "url"
    )

    /**
     * This one Int adapter serves both width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "width"
    )

    override fun fromJson(reader: JsonReader): AzureImageDescription {
        // A null here means the key has not been seen yet; if a key repeats, the later value
        // overwrites the earlier one.
        var url: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw JsonDataExceptions.unexpectedNull(
                    "url", "url", reader
                )

                1 -> width = intAdapter.fromJson(reader) ?: throw JsonDataExceptions.unexpectedNull(
                    "width", "width", reader
                )

                2 -> height = intAdapter.fromJson(reader) ?: throw JsonDataExceptions.unexpectedNull(
                    "height", "height", reader
                )

                -1 -> {
                    // selectName gave -1, so the key is not in options; the name is skipped before
                    // its value so the reader ends up at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are caught only after the whole object is read; for example,
        // {"url":"a","width":1} fails here on height.
        return AzureImageDescription(
            url = url ?: throw JsonDataExceptions.missingProperty("url", "url", reader),
            width = width ?: throw JsonDataExceptions.missingProperty("width", "width", reader),
            height = height ?: throw JsonDataExceptions.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AzureImageDescription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
        append("AzureImageDescription")
        append(')')
    }
}
