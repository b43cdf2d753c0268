/*
 * Reads and writes a Www as a JSON object with "categories", "label" and "value", where only
 * "value" must be present and non-null. fromJson fills locals in any key order, skips unknown keys
 * and lets repeated keys overwrite, then builds the object. toJson writes all three keys in a
 * fixed order and passes the nullable fields through unchanged.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class WwwJsonAdapter(moshi: Moshi) : JsonAdapter<Www>() {
    private val options: JsonReader.Options = JsonReader.Options.of("categories", "label", "value")

    /**
     * Builds a List<Category> adapter; MutableList::class.java is java.util.List at runtime, so
     * this is an ordinary list adapter.
     */
    private val categoriesAdapter: JsonAdapter<List<Category>> = moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, Category::class.java), emptySet(), "categories")

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    private val valueAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): Www {
        var categories: List<Category>? = null
        var label: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categories = categoriesAdapter.fromJson(reader)
                1 -> label = labelAdapter.fromJson(reader)
                2 -> {
                    value = valueAdapter.fromJson(reader) ?: throw unexpectedNull("value__", "value", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"label":"x"} the loop sets only label, so construction throws missingProperty
        // for "value" before any Www exists.
        return Www(
                categories,
                label,
                value ?: throw missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Www?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        categoriesAdapter.toJson(writer, value.categories)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Www").append(')')
    }
}
