/*
 * Converts TalbeTraModelUnitIdImpl to and from JSON whose only known key is "Changed", and hands
 * that list to a Moshi list adapter for ChangeSetJson. fromJson reads names in a loop and skips
 * unknown ones. It fails when "Changed" is absent or null. toJson writes that single key.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util as JsonDataExceptions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/** NOTE: THIS FILE IS AUTO-GENERATED DO NOT MODIFY */
class TalbeTraModelUnitIdImplJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraModelUnitIdImpl>() {
    /**
     * selectName returns index 0 for "Changed" and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Changed")

    private val changedAdapter:
        JsonAdapter<List<TalbeTraModelUnitIdImpl.ChangeSetJson>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TalbeTraModelUnitIdImpl.ChangeSetJson::class.java), emptySet(), "changed")

    override fun fromJson(reader: JsonReader): TalbeTraModelUnitIdImpl {
        reader.beginObject()
        var changed: List<TalbeTraModelUnitIdImpl.ChangeSetJson>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws here rather than leaving changed null, so the
                    // missing-property check below fires only when the key never appears.
                    changed = changedAdapter.fromJson(reader) ?: throw
                        JsonDataExceptions.unexpectedNull("changed", "Changed", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "Changed" appears more than once, each occurrence overwrites changed, so the last one
        // wins.
        return TalbeTraModelUnitIdImpl(
            changed = changed ?: throw JsonDataExceptions.missingProperty("changed", "Changed",
            reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TalbeTraModelUnitIdImpl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("Changed")
        changedAdapter.toJson(writer, value_.changed)
        writer.endObject()
    }

    /**
     * The 46 only sets the builder's starting capacity for this fixed label.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("TalbeTraModelUnitIdImpl").append(')')
    }
}
