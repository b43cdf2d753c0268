/*
 * Converts between a JSON object and Email. fromJson gathers categories, label and value into
 * locals as their keys appear in any order, and skips unknown keys. It then builds the Email, so a
 * missing required value is detected only after the whole object has been read. toJson writes the
 * three properties in a fixed order through the same three adapters, which are obtained once per
 * Moshi instance.
 */
package com.garmin.explore.here

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Moshi adapter for [Email].
 */
class EmailJsonAdapter(moshi: Moshi) : JsonAdapter<Email>() {
    /**
     * The position of each name here is the index that selectName returns, so reordering this list
     * would send values to the wrong branch in fromJson.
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

    override fun fromJson(reader: JsonReader): Email {
        var categories: List<Category>? = null
        var label: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categories = nullableListOfCategoryAdapter.fromJson(reader)
                1 -> label = nullableStringAdapter.fromJson(reader)
                // Only value rejects an explicit JSON null; categories and label accept it.
                2 -> value = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("value__", "value",
                            reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Email(
            categories = categories,
            label = label,
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    /**
     * The null categories and label are still handed to their adapters. Whether their keys then
     * appear depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, `value`: Email?) {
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


    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Email").append(')')
    }
}
