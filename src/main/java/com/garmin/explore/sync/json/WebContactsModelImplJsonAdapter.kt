/*
 * Reads and writes WebContactsModelImpl as a JSON object whose only recognised key is Changed,
 * handing the list, and each Change inside it, to an adapter obtained from Moshi. Unknown keys are
 * skipped, and a null or absent Changed list throws, so a successful read always yields a non-null
 * list.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WebContactsModelImplJsonAdapter(moshi: Moshi) : JsonAdapter<WebContactsModelImpl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Changed")
    /**
     * Requests a List<Change> adapter by parameterized type; Moshi builds it from whatever adapter
     * it resolves for Change.
     */
    private val changedAdapter: JsonAdapter<List<WebContactsModelImpl.Change>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    WebContactsModelImpl.Change::class.java), emptySet(), "changed")

    override fun fromJson(reader: JsonReader): WebContactsModelImpl {
        reader.beginObject()
        var changed: List<WebContactsModelImpl.Change>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    changed = changedAdapter.fromJson(reader)
                    // An explicit null fails at once; an absent key fails only after endObject, at
                    // the check below.
                    if (changed == null) {
                        throw Util.unexpectedNull("changed", "Changed", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (changed == null) {
            throw Util.missingProperty("changed", "Changed", reader)
        }
        return WebContactsModelImpl(changed)
    }

    override fun toJson(writer: JsonWriter, value: WebContactsModelImpl?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Changed")
        changedAdapter.toJson(writer, value.changed)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(42).append("GeneratedJsonAdapter(")
                .append("WebContactsModelImpl").append(')').toString()
    }
}
