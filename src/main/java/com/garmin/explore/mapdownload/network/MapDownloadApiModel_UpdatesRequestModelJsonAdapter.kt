/*
 * Reads and writes the body of an updates request, made of a packagesToCheck list and a filter
 * list, as MapDownloadApiModel.UpdatesRequestModel using Moshi. Each list goes to the adapter
 * Moshi supplies for its element type, MapPackageUniqueIdWithVersion or PackageTypeWithRevision.
 * Reading is strict: both keys must be present and non-null, or an exception from Moshi's Util
 * helpers names the failing field.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class MapDownloadApiModel_UpdatesRequestModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<MapDownloadApiModel.UpdatesRequestModel>() {
    /**
     * packagesToCheck is index 0 and filter is index 1, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("packagesToCheck", "filter")

    private val packagesToCheckAdapter: JsonAdapter<List<MapDownloadApiModel.MapPackageUniqueIdWithVersion>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MapDownloadApiModel.MapPackageUniqueIdWithVersion::class.java),
            emptySet(), "packagesToCheck")

    private val filterAdapter: JsonAdapter<List<MapDownloadApiModel.PackageTypeWithRevision>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MapDownloadApiModel.PackageTypeWithRevision::class.java),
            emptySet(), "filter")

    override fun fromJson(reader: JsonReader): MapDownloadApiModel.UpdatesRequestModel {
        reader.beginObject()
        var packagesToCheck: List<MapDownloadApiModel.MapPackageUniqueIdWithVersion>? = null
        var filter: List<MapDownloadApiModel.PackageTypeWithRevision>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws unexpectedNull at once, while an empty array
                // is accepted and gives an empty list.
                0 -> packagesToCheck = packagesToCheckAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("packagesToCheck",
                                "packagesToCheck", reader)
                1 -> filter = filterAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filter", "filter", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // packagesToCheck is checked first, so for {} the error names packagesToCheck; with only
        // packagesToCheck present, it names filter.
        return MapDownloadApiModel.UpdatesRequestModel(packagesToCheck
                ?: throw Util.missingProperty("packagesToCheck", "packagesToCheck",
                        reader), filter
                ?: throw Util.missingProperty("filter", "filter", reader))
    }

    /**
     * Writes packagesToCheck before filter; a null model throws rather than being written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, model: MapDownloadApiModel.UpdatesRequestModel?) {
        if (model == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packagesToCheck")
        packagesToCheckAdapter.toJson(writer, model.packagesToCheck)
        writer.name("filter")
        filterAdapter.toJson(writer, model.filter)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 39 + 1 = 61.
        val size = 61
        val StringBuilder = StringBuilder(size)
        StringBuilder.append("GeneratedJsonAdapter(")
                .append("MapDownloadApiModel.UpdatesRequestModel").append(')')
        return StringBuilder.toString()
    }
}
