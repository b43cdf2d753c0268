/*
 * Reads and writes Mobile as a JSON object through Moshi, with one delegate adapter for the
 * categories list, one for label and one for value. fromJson matches names against the options
 * table, so their order does not matter. Unknown names are skipped. toJson always writes the three
 * names in the order categories, label, value.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MobileJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Mobile>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories", "label", "value")

  private val categoriesAdapter: JsonAdapter<List<Category>> =
      moshi.adapter<List<Category>>(Types.newParameterizedType(List::class.java, Category::class.java),
      emptySet(), "categories")

  private val labelAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "label")

  private val valueAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "value")

  override fun toString(): String = "GeneratedJsonAdapter(" + "Mobile" + ")"

  override fun fromJson(reader: JsonReader): Mobile {
    var categories: List<Category>? = null
    var label: String? = null
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> categories = categoriesAdapter.fromJson(reader)
        1 -> label = labelAdapter.fromJson(reader)
        // A JSON null for value fails here, while an absent value is reported only when the object
        // is built.
        2 -> value_ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Categories and label stay null when they are absent, so {"value":"x"} gives Mobile(null,
    // null, "x").
    return Mobile(
        categories = categories,
        label = label,
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, mobile: Mobile?) {
    // A null Mobile is rejected rather than written as JSON null; a nullable use needs the adapter
    // wrapped with nullSafe().
    if (mobile == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    categoriesAdapter.toJson(writer, mobile.categories)
    writer.name("label")
    labelAdapter.toJson(writer, mobile.label)
    writer.name("value")
    valueAdapter.toJson(writer, mobile.value)
    writer.endObject()
  }
}
