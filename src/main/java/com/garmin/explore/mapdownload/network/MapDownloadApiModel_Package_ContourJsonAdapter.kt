/*
 * Reads and writes one contour of a package polygon, made of a hole flag and a list of vertices,
 * as MapDownloadApiModel.Package.Contour using Moshi. The vertex list goes through the adapter
 * Moshi supplies for lists of Package.Vertex. Both keys are optional when reading, and unknown
 * keys are skipped.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MapDownloadApiModel_Package_ContourJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapDownloadApiModel.Package.Contour>() {
    private val options: JsonReader.Options = JsonReader.Options.of("hole",
            "vertices")

    /**
     * The boxed Boolean type is requested to match the nullable hole field.
     */
    private val holeAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hole")

    private val verticesAdapter: JsonAdapter<List<MapDownloadApiModel.Package.Vertex>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MapDownloadApiModel.Package.Vertex::class.java),
            emptySet(), "vertices")

    override fun fromJson(reader: JsonReader): MapDownloadApiModel.Package.Contour {
        reader.beginObject()
        var hole: Boolean? = null
        var vertices: List<MapDownloadApiModel.Package.Vertex>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hole = holeAdapter.fromJson(reader)
                1 -> vertices = verticesAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key leaves its value null, so {"hole":true} gives a Contour with hole true and
        // vertices null.
        return MapDownloadApiModel.Package.Contour(
                hole,
                vertices
        )
    }

    /**
     * Always writes both keys, hole before vertices.
     */
    override fun toJson(writer: JsonWriter, contour: MapDownloadApiModel.Package.Contour?) {
        if (contour == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hole")
        holeAdapter.toJson(writer, contour.hole)
        writer.name("vertices")
        verticesAdapter.toJson(writer, contour.vertices)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 35 + 1 = 57 characters, the exact length of the result.
        val size = 57
        val StringBuilder = StringBuilder(size)
        StringBuilder.append("GeneratedJsonAdapter(").append("MapDownloadApiModel.Package.Contour")
                .append(')')
        return StringBuilder.toString()
    }
}
