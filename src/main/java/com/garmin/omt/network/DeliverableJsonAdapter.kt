/*
 * Converts Deliverable to and from a JSON object with the same four string keys. Reading matches
 * each key to an index in a fixed option list, fails at once on an explicit null, skips unknown
 * keys, and after the object closes fails on any key that never appeared. Writing emits all four
 * keys in one fixed order and rejects a null Deliverable.
 */
package com.garmin.omt.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class DeliverableJsonAdapter(moshi: Moshi) : JsonAdapter<Deliverable>() {

    /**
     * Positions 0 to 3 here are the branch numbers in fromJson, so any reordering must be matched
     * there; selectName returns -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "\$id", "downloadUrl", "md5", "sizeInBytes",
    )

    /**
     * One String adapter serves all four fields; it can return null for a JSON null, which the
     * checks in fromJson catch.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): Deliverable {
        reader.beginObject()
        var id: String? = null
        var downloadUrl: String? = null
        var md5: String? = null
        var sizeInBytes: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit null fails immediately and names both the Kotlin property and
                    // the JSON key.
                    if (id == null) throw Util.unexpectedNull("id", "\$id", reader)
                }
                1 -> {
                    downloadUrl = stringAdapter.fromJson(reader)
                    if (downloadUrl == null) throw Util.unexpectedNull("downloadUrl", "downloadUrl", reader)
                }
                2 -> {
                    md5 = stringAdapter.fromJson(reader)
                    if (md5 == null) throw Util.unexpectedNull("md5", "md5", reader)
                }
                3 -> {
                    sizeInBytes = stringAdapter.fromJson(reader)
                    if (sizeInBytes == null) throw Util.unexpectedNull("sizeInBytes", "sizeInBytes", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A repeated key is accepted and its last value kept; a key absent altogether is caught
        // only here, after endObject.
        if (id == null) throw Util.missingProperty("id", "\$id", reader)
        if (downloadUrl == null) throw Util.missingProperty("downloadUrl", "downloadUrl", reader)
        if (md5 == null) throw Util.missingProperty("md5", "md5", reader)
        if (sizeInBytes == null) throw Util.missingProperty("sizeInBytes", "sizeInBytes", reader)

        return Deliverable(
            id = id,
            downloadUrl = downloadUrl,
            md5 = md5,
            sizeInBytes = sizeInBytes
        )
    }

    override fun toJson(writer: JsonWriter, value: Deliverable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("\$id")
        stringAdapter.toJson(writer, value.id)
        writer.name("downloadUrl")
        stringAdapter.toJson(writer, value.downloadUrl)
        writer.name("md5")
        stringAdapter.toJson(writer, value.md5)
        writer.name("sizeInBytes")
        stringAdapter.toJson(writer, value.sizeInBytes)
        writer.endObject()
    }

    /**
     * 33 is the exact length of "GeneratedJsonAdapter(Deliverable)", so the builder never has to
     * grow.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Deliverable").append(')')
    }
}
