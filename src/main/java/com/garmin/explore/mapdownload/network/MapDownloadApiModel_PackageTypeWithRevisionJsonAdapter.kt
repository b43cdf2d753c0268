/*
 * Reads and writes MapDownloadApiModel.PackageTypeWithRevision, whose JSON keys are Type,
 * DataRevision and Features, using Moshi. Unlike the lenient package adapters, reading here is
 * strict: each of the three keys must be present and non-null. If one is not, the exception built
 * by Moshi's Util helpers names both the Kotlin property and the JSON key. Unknown keys are
 * skipped.
 */
package com.garmin.explore.mapdownload.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class MapDownloadApiModel_PackageTypeWithRevisionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapDownloadApiModel.PackageTypeWithRevision>() {
    /**
     * The JSON keys are capitalised while the properties are named differently, so each key's
     * index picks the property: Type is 0, DataRevision 1 and Features 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Type", "DataRevision", "Features")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "packageType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "dataRevision")

    private val featuresAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "features")

    override fun fromJson(reader: JsonReader): MapDownloadApiModel.PackageTypeWithRevision {
        reader.beginObject()
        var packageType: String? = null
        var dataRevision: Int? = null
        var features: List<Int>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once with unexpectedNull, even if an earlier
                // occurrence of the same key held a value.
                0 -> { packageType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageType",
                                    "Type", reader) }
                1 -> { dataRevision = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataRevision",
                        "DataRevision", reader) }
                2 -> { features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("features",
                        "Features", reader) }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The elvis checks run in argument order, so for {} the error names packageType, and it
        // names dataRevision only once Type is present.
        return MapDownloadApiModel.PackageTypeWithRevision(packageType ?: throw Util.missingProperty("packageType",
                "Type", reader), dataRevision ?: throw Util.missingProperty("dataRevision",
                "DataRevision", reader), features ?: throw Util.missingProperty("features",
                "Features", reader))
    }

    /**
     * All three keys are always written, in the order Type, DataRevision, Features.
     */
    override fun toJson(writer: JsonWriter, revision: MapDownloadApiModel.PackageTypeWithRevision?) {
        if (revision == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Type")
        stringAdapter.toJson(writer, revision.packageType)
        writer.name("DataRevision")
        intAdapter.toJson(writer, revision.dataRevision)
        writer.name("Features")
        featuresAdapter.toJson(writer, revision.features)
        writer.endObject()
    }

    override fun toString(): String {
        // 21 characters of the prefix, 43 of the type name and 1 for ')' make 65.
        val size = 65
        val StringBuilder = StringBuilder(size)
        StringBuilder.append("GeneratedJsonAdapter(").append("MapDownloadApiModel.PackageTypeWithRevision")
                .append(')')
        return StringBuilder.toString()
    }
}
