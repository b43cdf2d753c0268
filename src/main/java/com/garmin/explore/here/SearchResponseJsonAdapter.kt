/*
 * Converts a JSON object whose "items" key holds an array into a SearchResponse carrying a List of
 * HereResultItem. The list is handled by a Moshi collection adapter built once from a
 * parameterized type. fromJson skips every other key and fails when "items" is absent or null, and
 * toJson writes only "items".
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class SearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * MutableList::class.java is java.util.List at runtime, so this asks Moshi for a
     * List<HereResultItem> adapter that reads each element with HereResultItem's own adapter.
     */
    private val itemsAdapter: JsonAdapter<List<HereResultItem>> = moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, HereResultItem::class.java), emptySet(), "items")

    override fun fromJson(reader: JsonReader): SearchResponse {
        var items: List<HereResultItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = itemsAdapter.fromJson(reader) ?: throw unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted and yields an empty list; only a missing key fails here.
        return SearchResponse(items ?: throw missingProperty("items", "items", reader))
    }

    override fun toJson(writer: JsonWriter, value: SearchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SearchResponse").append(')')
    }
}
