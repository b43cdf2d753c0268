/*
 * Reads and writes TalbeTraResponseModelUnitIdImpl as a JSON object whose single required key,
 * "Changed", holds a list of ChangeSet entries. The list and its elements are handled by an
 * adapter obtained from Moshi for List<ChangeSet>. Unknown keys are skipped, and a missing or null
 * "Changed" fails the read.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

internal class TalbeTraResponseModelUnitIdImplJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraResponseModelUnitIdImpl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Changed")

    /**
     * Built once per adapter instance with Types.newParameterizedType, so Moshi sees the element
     * type instead of a raw List.
     */
    private val changedAdapter: JsonAdapter<List<TalbeTraResponseModelUnitIdImpl.ChangeSet>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    TalbeTraResponseModelUnitIdImpl.ChangeSet::class.java), emptySet(), "changed")

    override fun fromJson(reader: JsonReader): TalbeTraResponseModelUnitIdImpl {
        var changed: List<TalbeTraResponseModelUnitIdImpl.ChangeSet>? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> changed =
                        changedAdapter.fromJson(reader) ?: throw unexpectedNull("changed",
                                "Changed", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after endObject, so a missing "Changed" is reported once the whole object
        // has been consumed.
        return TalbeTraResponseModelUnitIdImpl(
                changed = changed ?: throw missingProperty("changed", "Changed", reader)
        )
    }

    /**
     * Passing null throws; callers that need null support wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: TalbeTraResponseModelUnitIdImpl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Changed")
        changedAdapter.toJson(writer, value_.changed)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("TalbeTraResponseModelUnitIdImpl").append(')')
    }
}
