/*
 * Converts LimitedMapFilesResponse to and from JSON with Moshi. Both list properties are handed to
 * adapters taken once from the Moshi instance at construction. Reading collects each known key
 * into a local, skips unknown keys, and builds the response only after the object ends, so both
 * lists must be present and non-null. Writing emits both keys in a fixed order.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.internal.Util
import com.garmin.explore.mapdownload.network.MapDownloadApiModel.LimitedMapFilesResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class MapDownloadApiModel_LimitedMapFilesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LimitedMapFilesResponse>() {
    /**
     * selectName returns the index of the matching name in this list, so this order must match the
     * 0 and 1 branches in fromJson.
     */
    private val options: Options = Options.of("packages", "excludedTypes")
    /**
     * The last argument is only the property name Moshi puts in error messages.
     */
    private val packagesAdapter: JsonAdapter<List<MapDownloadApiModel.Package>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            MapDownloadApiModel.Package::class.java
        ), emptySet(), "packages"
    )
    private val excludedTypesAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "excludedTypes"
    )

    override fun fromJson(reader: JsonReader): LimitedMapFilesResponse? {
        var packages: List<MapDownloadApiModel.Package>? = null
        var excludedTypes: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while an absent key is
                // caught later by missingProperty. A repeated key overwrites the earlier value.
                0 -> packages =
                    packagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "packages", "packages", reader
                    )

                1 -> excludedTypes =
                    excludedTypesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "excludedTypes", "excludedTypes", reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LimitedMapFilesResponse(
            packages = packages ?: throw Util.missingProperty(
                "packages", "packages", reader
            ), excludedTypes = excludedTypes ?: throw Util.missingProperty(
                "excludedTypes", "excludedTypes", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: LimitedMapFilesResponse?) {
        // A null value is rejected rather than written as JSON null, so callers that need nulls
        // must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packages")
        packagesAdapter.toJson(
            writer, value_.packages
        )
        writer.name("excludedTypes")
        excludedTypesAdapter.toJson(
            writer, value_.excludedTypes
        )
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MapDownloadApiModel.LimitedMapFilesResponse)"
    }
}
