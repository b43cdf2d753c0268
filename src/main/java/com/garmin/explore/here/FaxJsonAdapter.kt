/*
 * Converts between a JSON object and Fax in the same way the email adapter handles Email. fromJson
 * fills locals for categories, label and value in whatever order the keys arrive, and discards
 * unknown keys with their values. It checks the required value only once the object has closed.
 * toJson emits categories, label and value in that order using adapters obtained once per Moshi
 * instance.
 */
package com.garmin.explore.here

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Moshi adapter for [Fax].
 */
class FaxJsonAdapter(moshi: Moshi) : JsonAdapter<Fax>() {
    /**
     * The branch numbers in fromJson are indexes into this list, so its order must match the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "categories",
        "label",
        "value")
    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
        kotlin.collections.emptySet(), "categories")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "label")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "value")

    override fun fromJson(reader: JsonReader): Fax {
        var categories: List<Category>? = null
        var label: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categories = nullableListOfCategoryAdapter.fromJson(reader)
                1 -> label = nullableStringAdapter.fromJson(reader)
                // A present but null value fails immediately with unexpectedNull, while a null
                // label or categories is stored as null.
                2 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Fax(
            categories = categories,
            label = label,
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    /**
     * Rejects a null Fax outright; callers that need nulls must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, `value`: Fax?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        nullableListOfCategoryAdapter.toJson(writer, `value`.categories)
        writer.name("label")
        nullableStringAdapter.toJson(writer, `value`.label)
        writer.name("value")
        stringAdapter.toJson(writer, `value`.value)
        writer.endObject()
    }


    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Fax").append(')')
    }
}
