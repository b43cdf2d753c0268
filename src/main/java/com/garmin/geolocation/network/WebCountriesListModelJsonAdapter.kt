/*
 * Converts between WebCountriesListModel and a JSON object whose "countries" member holds a string
 * array. The array itself is handled by a list adapter obtained from the supplied Moshi. Reading
 * walks the object's members by name, while writing emits only that one member.
 */
package com.garmin.geolocation.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class WebCountriesListModelJsonAdapter(moshi: Moshi) : JsonAdapter<WebCountriesListModel>() {
    /**
     * selectName returns index 0 for "countries" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("countries")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "countryCodeList"
    )

    override fun fromJson(reader: JsonReader): WebCountriesListModel {
        var countriesList: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for this member fails here rather than producing a null
                // list.
                0 -> countriesList = listOfStringAdapter.fromJson(reader)
                                             ?: throw Util.unexpectedNull("countryCodeList", "countries", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If "countries" never appeared, the variable is still null and construction fails; if the
        // member repeats, the last value wins.
        return WebCountriesListModel(countryCodeList = countriesList
                                                    ?: throw Util.missingProperty("countryCodeList", "countries", reader))
    }

    override fun toJson(writer: JsonWriter, value_: WebCountriesListModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("countries")
        listOfStringAdapter.toJson(writer, value_.countryCodeList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WebCountriesListModel)"
}
