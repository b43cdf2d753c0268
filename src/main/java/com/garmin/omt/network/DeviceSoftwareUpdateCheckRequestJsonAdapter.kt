/*
 * Converts a software update check request to and from a JSON object with the keys
 * "garminCalmeLin" and "enableDeltas". The string and boolean adapters are fetched from Moshi
 * once, at construction, and reused on every call. fromJson matches each key against options by
 * index, keeps the values in locals and builds the request only after the object closes. toJson
 * writes both keys in a fixed order.
 */
package com.garmin.omt.network

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DeviceSoftwareUpdateCheckRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceSoftwareUpdateCheckRequest>() {
    /**
     * The position of each name here is the index that selectName returns. The branches in
     * fromJson rely on it: "garminCalmeLin" is 0 and "enableDeltas" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("garminCalmeLin",
            "enableDeltas")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "garminCalmeLin")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "enableDeltas")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "DeviceSoftwareUpdateCheckRequest)"

    /**
     * Locals start null so that a key never seen can be told apart from one that was read. A key
     * that appears twice keeps its last value. A key present with JSON null throws at once rather
     * than at the end.
     */
    override fun fromJson(reader: JsonReader): DeviceSoftwareUpdateCheckRequest {
        var garminCalmeLin: String? = null
        var enableDeltas: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    garminCalmeLin = stringAdapter.fromJson(reader)
                    if (garminCalmeLin == null) {
                        throw unexpectedNull("garminCalmeLin", "garminCalmeLin", reader)
                    }
                }
                1 -> {
                    enableDeltas = booleanAdapter.fromJson(reader)
                    if (enableDeltas == null) {
                        throw unexpectedNull("enableDeltas", "enableDeltas", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are caught here, after endObject, so an object holding only
        // {"enableDeltas": true} throws for "garminCalmeLin".
        return DeviceSoftwareUpdateCheckRequest(
                garminCalmeLin = garminCalmeLin ?: throw missingProperty("garminCalmeLin",
                        "garminCalmeLin", reader),
                enableDeltas = enableDeltas ?: throw missingProperty("enableDeltas",
                        "enableDeltas", reader)
        )
    }

    /**
     * Both keys are written on every call, and a null request is refused rather than written as
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value: DeviceSoftwareUpdateCheckRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("garminCalmeLin")
        stringAdapter.toJson(writer, value.garminCalmeLin)
        writer.name("enableDeltas")
        booleanAdapter.toJson(writer, value.enableDeltas)
        writer.endObject()
    }
}
