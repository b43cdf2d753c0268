/*
 * Converts between a JSON object and DetailInfo, which carries only the detail_url field. fromJson
 * reads keys in any order, matches each against the options table, and skips any other key along
 * with its value. toJson writes detail_url even when it is null. Both directions share one String
 * adapter, taken from the Moshi instance at construction.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

/**
 * Moshi adapter for [DetailInfo].
 */
class DetailInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DetailInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "detail_url")
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "detail_url")

    override fun fromJson(reader: JsonReader): DetailInfo {
        var detailUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both a JSON null and a missing key leave detailUrl null, so DetailInfo can be
                // built from an empty object.
                0 -> detailUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DetailInfo(
            detailUrl = detailUrl
        )
    }

    override fun toJson(writer: JsonWriter, `value`: DetailInfo?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("detail_url")
        stringAdapter.toJson(writer, `value`.detailUrl)
        writer.endObject()
    }


    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("DetailInfo").append(')')
    }
}
