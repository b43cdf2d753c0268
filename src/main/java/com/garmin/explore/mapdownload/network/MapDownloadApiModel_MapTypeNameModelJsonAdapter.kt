/*
 * Reads and writes MapTypeNameModel as a JSON object with optional type and name strings, using
 * one shared nullable string adapter for both. Neither key is required, so decoding does not fail
 * on missing or null values: {} yields a model with both fields null. Unknown keys are skipped.
 */
package com.garmin.explore.mapdownload.network

import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapTypeNameModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class MapDownloadApiModel_MapTypeNameModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapTypeNameModel>() {
    /**
     * The indices 0 and 1 in fromJson follow this order.
     */
    private val options: Options = Options.of("type", "name")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): MapTypeNameModel? {
        var type: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MapTypeNameModel(
            type = type,
            name = name
        )
    }

    /**
     * A null model throws instead of being written as JSON null. Both keys are passed to the
     * writer even when their values are null.
     */
    override fun toJson(writer: JsonWriter, model: MapTypeNameModel?) {
        if (model == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, model.type)
        writer.name("name")
        nullableStringAdapter.toJson(writer, model.name)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MapDownloadApiModel.MapTypeNameModel)"
    }
}
