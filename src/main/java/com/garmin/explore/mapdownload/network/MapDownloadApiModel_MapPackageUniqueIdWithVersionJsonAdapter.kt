/*
 * Reads and writes MapPackageUniqueIdWithVersion as a JSON object with the keys type, package_id
 * and version. One string adapter serves both required string keys, and a boxed integer adapter
 * serves the optional version. fromJson fills locals while scanning and skips unknown keys. It
 * checks the required keys only once the object is closed. toJson writes all three keys in a fixed
 * order.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.internal.Util
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.MapPackageUniqueIdWithVersion
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class MapDownloadApiModel_MapPackageUniqueIdWithVersionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapPackageUniqueIdWithVersion>() {
    private val options: Options = Options.of("type", "package_id", "version")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * javaObjectType requests the boxed Integer adapter, which can return null, so a missing
     * version can be represented.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "version")

    override fun fromJson(reader: JsonReader): MapPackageUniqueIdWithVersion? {
        var type: String? = null
        var packageId: String? = null
        var version: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader
                        )
                }

                1 -> {
                    packageId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "package_id",
                            "package_id",
                            reader
                        )
                }

                // Unlike type and package_id, version accepts both an explicit null and an absent
                // key, and either leaves it null. A later duplicate key replaces an earlier one.
                2 -> {
                    version = nullableIntAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"x","version":3} has no package_id, so this throws missingProperty even
        // though version was parsed.
        return MapPackageUniqueIdWithVersion(
            type = type
                ?: throw Util.missingProperty("type", "type", reader),
            package_id = packageId
                ?: throw Util.missingProperty("package_id", "package_id", reader),
            version = version
        )
    }

    /**
     * Here version names the whole record being written, not its version field. A null record
     * throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, version: MapPackageUniqueIdWithVersion?) {
        if (version == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, version.type)
        writer.name("package_id")
        stringAdapter.toJson(writer, version.package_id)
        // A null version goes through the nullable adapter, so it becomes JSON null or is dropped,
        // depending on the writer's serializeNulls setting.
        writer.name("version")
        nullableIntAdapter.toJson(writer, version.version)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MapDownloadApiModel.MapPackageUniqueIdWithVersion)"
    }
}
