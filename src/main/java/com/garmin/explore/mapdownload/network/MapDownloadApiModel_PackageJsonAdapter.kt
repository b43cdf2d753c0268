/*
 * Reads and writes a map package object, with keys type, package_id, name, version and files, as
 * MapDownloadApiModel.Package using Moshi. The constructor gets one adapter per value type from
 * the given Moshi, and fromJson and toJson pass every field to those adapters. The files list goes
 * through the adapter Moshi supplies for lists of Package.File. Reading is lenient: a missing key
 * leaves that field null instead of failing.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MapDownloadApiModel_PackageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapDownloadApiModel.Package>() {
    /**
     * A key's position in this list is the index selectName returns, and the when below dispatches
     * on it, so keys and branch numbers must be kept in step; for example "version" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
            "package_id", "name", "version", "files")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "version")

    private val filesAdapter: JsonAdapter<List<MapDownloadApiModel.Package.File>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MapDownloadApiModel.Package.File::class.java),
            emptySet(), "files")

    override fun fromJson(reader: JsonReader): MapDownloadApiModel.Package {
        reader.beginObject()
        var type: String? = null
        var packageId: String? = null
        var name: String? = null
        var version: Int? = null
        var files: List<MapDownloadApiModel.Package.File>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                1 -> packageId = stringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader)
                3 -> version = integerAdapter.fromJson(reader)
                4 -> files = filesAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for an unknown key without consuming it, so the name
                    // and then its whole value are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} gives a Package with all five fields null, and for a repeated key the
        // last value read wins.
        return MapDownloadApiModel.Package(
                type,
                packageId,
                name,
                version,
                files
        )
    }

    override fun toJson(writer: JsonWriter, value: MapDownloadApiModel.Package?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written in a fixed order, whatever order they were read in, each
        // through the same adapter that reads it.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("package_id")
        stringAdapter.toJson(writer, value.package_id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("version")
        integerAdapter.toJson(writer, value.version)
        writer.name("files")
        filesAdapter.toJson(writer, value.files)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 characters of "GeneratedJsonAdapter(", 27 of the type name and 1 for ')' make exactly
        // 49.
        val size = 49
        val StringBuilder = StringBuilder(size)
        StringBuilder.append("GeneratedJsonAdapter(").append("MapDownloadApiModel.Package")
                .append(')')
        return StringBuilder.toString()
    }
}
