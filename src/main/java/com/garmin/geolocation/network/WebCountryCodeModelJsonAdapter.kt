/*
 * Converts between WebCountryCodeModel and a JSON object with a single "country" member. Its value
 * is read and written through a nullable string adapter from the supplied Moshi.
 */
package com.garmin.geolocation.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

@Suppress("unused")
internal class WebCountryCodeModelJsonAdapter(moshi: Moshi) : JsonAdapter<WebCountryCodeModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("country")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "country"
    )

    override fun fromJson(reader: JsonReader): WebCountryCodeModel {
        var country: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null or a missing member both leave country null, which the model
                // accepts; a repeated member overwrites the earlier value.
                0 -> country = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value of an unknown member are skipped, so extra
                    // fields in the response do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WebCountryCodeModel(country = country)
    }

    override fun toJson(writer: JsonWriter, value_: WebCountryCodeModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("country")
        stringAdapter.toJson(writer, value_.country)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebCountryCodeModel)"
}
