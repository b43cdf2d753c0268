/*
 * Reads and writes a package polygon, which is a single contours list, as
 * MapDownloadApiModel.Package.Polygon using Moshi, passing the list to the adapter Moshi supplies
 * for lists of Package.Contour.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MapDownloadApiModel_Package_PolygonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapDownloadApiModel.Package.Polygon>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contours")

    /**
     * Requested once at construction and reused for every read and write.
     */
    private val contoursAdapter: JsonAdapter<List<MapDownloadApiModel.Package.Contour>> = moshi.adapter(Types.newParameterizedType(List::class.java, MapDownloadApiModel.Package.Contour::class.java), emptySet(), "contours")

    override fun fromJson(reader: JsonReader): MapDownloadApiModel.Package.Polygon {
        reader.beginObject()
        var contours: List<MapDownloadApiModel.Package.Contour>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // contours is the only known key (index 0). Any other key is skipped, and if
                // contours is absent the Polygon gets null.
                0 -> contours = contoursAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return MapDownloadApiModel.Package.Polygon(contours

        )
    }

    /**
     * A null polygon throws instead of being written as JSON null; otherwise the output is always
     * an object with one contours key.
     */
    override fun toJson(writer: JsonWriter, polygon: MapDownloadApiModel.Package.Polygon?) {
        if (polygon == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contours")
        contoursAdapter.toJson(writer, polygon.contours)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 35 + 1 = 57.
        val size = 57
        val StringBuilder = StringBuilder(size)
        StringBuilder.append("GeneratedJsonAdapter(").append("MapDownloadApiModel.Package.Polygon")
                .append(')')
        return StringBuilder.toString()
    }
}
