/*
 * Converts a single entity validation result to and from JSON. UUID and UnitId values go to
 * adapters the given Moshi must supply, and FailureReason is a nullable string. FailureCode is
 * kept as a raw integer that the data class later maps to an enum.
 */
package com.garmin.explore.sync

import com.squareup.moshi.internal.Util as JsonDataExceptions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import device.unit.UnitId

import java.util.UUID

import com.squareup.moshi.JsonWriter

class RocksteadySyncV2ErrorMessageImpl_EntityValidationJsonAdapter(moshi: Moshi) :
    JsonAdapter<RocksteadySyncV2ErrorMessageImpl.EntityValidation>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("UUID", "UnitId", "FailureReason", "FailureCode")

    /**
     * Looked up once in the constructor, so a Moshi without a UUID adapter fails when this adapter
     * is built.
     */
    private val uuidAdapter: JsonAdapter<UUID?> = moshi.adapter(UUID::class.java, emptySet(), "uuid")

    private val unitIdAdapter: JsonAdapter<UnitId?> = moshi.adapter(UnitId::class.java, emptySet(), "unitId")

    private val failureReasonAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "failureReason")

    /**
     * Uses the primitive Int type, as the raw code is required.
     */
    private val rawFailureCodeAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "rawFailureCode")

    override fun toString(): String =
        "GeneratedJsonAdapter(RocksteadySyncV2ErrorMessageImpl.EntityValidation)"

    /**
     * Only FailureCode is required; UUID, UnitId and FailureReason stay null when absent or null.
     */
    override fun fromJson(reader: JsonReader): RocksteadySyncV2ErrorMessageImpl.EntityValidation {
        var uuid: UUID? = null
        var unitId: UnitId? = null
        var failureReason: String? = null
        var rawFailureCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    uuid = uuidAdapter.fromJson(reader)
                1 ->
                    unitId = unitIdAdapter.fromJson(reader)
                2 ->
                    failureReason = failureReasonAdapter.fromJson(reader)
                // An out-of-range code is still accepted here; it only becomes a null failureCode
                // when the enum is looked up.
                3 ->
                    rawFailureCode =
                        rawFailureCodeAdapter.fromJson(reader)
                            ?: throw JsonDataExceptions.unexpectedNull("rawFailureCode", "FailureCode", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing FailureCode throws here, after the whole object is consumed.
        return RocksteadySyncV2ErrorMessageImpl.EntityValidation(
            uuid = uuid,
            unitId = unitId,
            failureReason = failureReason,
            rawFailureCode = rawFailureCode
                ?: throw JsonDataExceptions.missingProperty("rawFailureCode", "FailureCode", reader)
        )
    }

    /**
     * Writes the stored raw code, not the mapped enum, so unknown codes round-trip unchanged.
     */
    override fun toJson(writer: JsonWriter, value: RocksteadySyncV2ErrorMessageImpl.EntityValidation?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("UUID")
        uuidAdapter.toJson(writer, value.uuid)
        writer.name("UnitId")
        unitIdAdapter.toJson(writer, value.unitId)
        writer.name("FailureReason")
        failureReasonAdapter.toJson(writer, value.failureReason)
        writer.name("FailureCode")
        rawFailureCodeAdapter.toJson(writer, value.rawFailureCode)
        writer.endObject()
    }
}
