/*
 * Reads and writes one polygon vertex, with keys x and y, as MapDownloadApiModel.Package.Vertex
 * using Moshi.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MapDownloadApiModel_Package_VertexJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapDownloadApiModel.Package.Vertex>() {
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

    /**
     * One boxed Double adapter serves both coordinates; it is used for y as well, despite the "x"
     * argument.
     */
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "x")

    override fun fromJson(reader: JsonReader): MapDownloadApiModel.Package.Vertex {
        reader.beginObject()
        var x: Double? = null
        var y: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Keys may come in either order, and a repeated key overwrites the earlier value.
                0 -> x = doubleAdapter.fromJson(reader)
                1 -> y = doubleAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A coordinate missing from the input is passed as null, so {"x":1.5} gives x 1.5 and y
        // null.
        return MapDownloadApiModel.Package.Vertex(x, y

        )
    }

    /**
     * Writes x then y; a null vertex throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, vertex: MapDownloadApiModel.Package.Vertex?) {
        if (vertex == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        doubleAdapter.toJson(writer, vertex.x)
        writer.name("y")
        doubleAdapter.toJson(writer, vertex.y)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 34 + 1 = 56.
        val size = 56
        val StringBuilder = StringBuilder(size)
        StringBuilder.append("GeneratedJsonAdapter(").append("MapDownloadApiModel.Package.Vertex")
                .append(')')
        return StringBuilder.toString()
    }
}
