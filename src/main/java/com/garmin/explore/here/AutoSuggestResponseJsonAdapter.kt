/*
 * Converts AutoSuggestResponse to and from JSON with Moshi. Reading walks the object's keys once
 * and matches each against the two names in options. Each matched value goes to that key's list
 * adapter, and the response is built only after the object closes. Writing emits both keys in a
 * fixed order through the same adapters, which come from the Moshi instance passed in.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

/**
 * Both "items" and "queryTerms" are required and must not be null; other keys are skipped.
 */
class AutoSuggestResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSuggestResponse>() {
    /**
     * selectName returns an index into this list (0 for "items", 1 for "queryTerms") or -1 for any
     * other key, so the when branches depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "queryTerms")

    private val itemsAdapter: JsonAdapter<List<HereResultItem>> = moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, HereResultItem::class.java), emptySet(), "items")

    private val queryTermsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, String::class.java), emptySet(), "queryTerms")

    override fun fromJson(reader: JsonReader): AutoSuggestResponse {
        var items: List<HereResultItem>? = null
        var queryTerms: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present key holding JSON null fails here at once, while an absent key fails
                // only after the loop: {"items": null} throws unexpectedNull, {"queryTerms": []}
                // throws missingProperty for items. A repeated key keeps its last value.
                0 -> items = itemsAdapter.fromJson(reader) ?: throw unexpectedNull("items", "items", reader)
                1 -> queryTerms = queryTermsAdapter.fromJson(reader)
                    ?: throw unexpectedNull("queryTerms", "queryTerms", reader)
                -1 -> {
                    // After a -1 the unmatched name is still pending, so it must be skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AutoSuggestResponse(
            items ?: throw missingProperty("items", "items", reader),
            queryTerms ?: throw missingProperty("queryTerms", "queryTerms", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AutoSuggestResponse?) {
        if (value == null) {
            // A null response is refused rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("queryTerms")
        queryTermsAdapter.toJson(writer, value.queryTerms)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AutoSuggestResponse").append(')')
    }
}
