/*
 * Converts between a JSON object with a single "result" key and a ReverseGeocodingResponse,
 * handing the nested object to a ReverseGeocodingInfo adapter looked up from Moshi once at
 * construction. fromJson skips every other key and keeps the last "result" seen, and toJson writes
 * that one key back.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class ReverseGeocodingResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ReverseGeocodingResponse>() {
    /**
     * selectName maps "result" to 0 and any other name to -1, which fromJson skips.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val reverseGeocodingInfoAdapter: JsonAdapter<ReverseGeocodingResponse.ReverseGeocodingInfo> = moshi.adapter(
            ReverseGeocodingResponse.ReverseGeocodingInfo::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): ReverseGeocodingResponse {
        var result: ReverseGeocodingResponse.ReverseGeocodingInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = reverseGeocodingInfoAdapter.fromJson(reader)
                            ?: throw unexpectedNull("result", "result", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key fails here with missingProperty, while an explicit null was already
        // rejected by unexpectedNull inside the loop.
        return ReverseGeocodingResponse(result ?: throw missingProperty("result", "result", reader))
    }

    override fun toJson(writer: JsonWriter, value: ReverseGeocodingResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        reverseGeocodingInfoAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    /**
     * Capacity 46 is the exact text length: 21 for "GeneratedJsonAdapter(", 24 for the type name
     * and 1 for ")".
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ReverseGeocodingResponse").append(')')
    }
}
