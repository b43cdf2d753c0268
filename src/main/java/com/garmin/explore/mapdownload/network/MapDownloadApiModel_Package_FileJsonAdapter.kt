/*
 * Reads and writes one downloadable file entry of a package, with keys type, name, url, file_id,
 * md5_hash, size and polygon, as MapDownloadApiModel.Package.File using Moshi. Five of the keys
 * are strings and share a single string adapter. size uses a boxed Long adapter, and polygon uses
 * the adapter Moshi supplies for Package.Polygon, which holds contours of vertices. Every key is
 * optional when reading.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MapDownloadApiModel_Package_FileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapDownloadApiModel.Package.File>() {
    /**
     * Indices run from 0 to 6 in this order and must match the when branches; for example md5_hash
     * is 4 and size is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "name", "url", "file_id", "md5_hash", "size", "polygon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "size")

    private val polygonAdapter: JsonAdapter<MapDownloadApiModel.Package.Polygon?> =
            moshi.adapter(MapDownloadApiModel.Package.Polygon::class.java,
            emptySet(), "polygon")

    override fun fromJson(reader: JsonReader): MapDownloadApiModel.Package.File {
        reader.beginObject()
        var type: String? = null
        var name: String? = null
        var url: String? = null
        var fileId: String? = null
        var md5Hash: String? = null
        var size: Long? = null
        var polygon: MapDownloadApiModel.Package.Polygon? = null
        while (reader.hasNext()) {
            // The -1 branch is listed first, but when matches by value, so the order of the
            // branches has no effect.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> type = stringAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                2 -> url = stringAdapter.fromJson(reader)
                3 -> fileId = stringAdapter.fromJson(reader)
                4 -> md5Hash = stringAdapter.fromJson(reader)
                5 -> size = longAdapter.fromJson(reader)
                6 -> polygon = polygonAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Absent keys leave null fields, so an object holding only url gives a File whose other
        // six fields are null.
        return MapDownloadApiModel.Package.File(
                type,
                name,
                url,
                fileId,
                md5Hash,
                size,
                polygon
        )
    }

    /**
     * Writes all seven keys in the order of options, each with the adapter that reads it; a null
     * file throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, file: MapDownloadApiModel.Package.File?) {
        if (file == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, file.type)
        writer.name("name")
        stringAdapter.toJson(writer, file.name)
        writer.name("url")
        stringAdapter.toJson(writer, file.url)
        writer.name("file_id")
        stringAdapter.toJson(writer, file.file_id)
        writer.name("md5_hash")
        stringAdapter.toJson(writer, file.md5_hash)
        writer.name("size")
        longAdapter.toJson(writer, file.size)
        writer.name("polygon")
        polygonAdapter.toJson(writer, file.polygon)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 + 32 + 1 = 54 characters.
        val size = 54
        val StringBuilder = StringBuilder(size)
        StringBuilder.append("GeneratedJsonAdapter(").append("MapDownloadApiModel.Package.File")
                .append(')')
        return StringBuilder.toString()
    }
}
