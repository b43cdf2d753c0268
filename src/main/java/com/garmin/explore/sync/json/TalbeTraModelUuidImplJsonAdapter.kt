/*
 * Converts a TalbeTraModelUuidImpl to and from a JSON object whose only recognised key is
 * "Changed", which holds a list of ChangeSetJson entries. The list is read and written by a
 * delegate adapter obtained from Moshi, so each element is handled by whatever adapter Moshi
 * resolves for ChangeSetJson. Reading skips unknown keys but fails when "Changed" is absent or
 * null.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

internal class TalbeTraModelUuidImplJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TalbeTraModelUuidImpl>() {
    /**
     * Key lookup table: selectName returns 0 for "Changed" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Changed")

    private val changedAdapter: JsonAdapter<List<TalbeTraModelUuidImpl.ChangeSetJson>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                TalbeTraModelUuidImpl.ChangeSetJson::class.java), emptySet(), "changed")

    override fun fromJson(reader: JsonReader): TalbeTraModelUuidImpl {
        var changed: List<TalbeTraModelUuidImpl.ChangeSetJson>? = null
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
        // If "Changed" appears twice, the later value wins because each match overwrites changed;
        // a missing key throws only here, after the object has been consumed.
        return TalbeTraModelUuidImpl(
                changed = changed ?: throw missingProperty("changed", "Changed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TalbeTraModelUuidImpl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Changed")
        changedAdapter.toJson(writer, value_.changed)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TalbeTraModelUuidImpl").append(')')
    }
}
