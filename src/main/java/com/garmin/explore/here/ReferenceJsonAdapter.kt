/*
 * Reads and writes Reference as a JSON object through Moshi. Both fields are optional, so fromJson
 * never throws for a missing or null key. Unknown names are skipped, and toJson writes id and then
 * supplier.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReferenceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Reference>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "supplier")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "id")

  /**
   * Declared nullable, so a JSON null for supplier is kept as null and does not throw.
   */
  private val supplierAdapter: JsonAdapter<Supplier?> = moshi.adapter<Supplier?>(Supplier::class.java,
      emptySet(), "supplier")

  override fun toString(): String = "GeneratedJsonAdapter(" + "Reference" + ")"

  override fun fromJson(reader: JsonReader): Reference {
    var id: String? = null
    var supplier: Supplier? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader)
        1 -> supplier = supplierAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key and an explicit JSON null both end up as null here, so the two cases cannot be
    // told apart afterwards.
    return Reference(
        id = id,
        supplier = supplier
    )
  }

  override fun toJson(writer: JsonWriter, reference: Reference?) {
    if (reference == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, reference.id)
    writer.name("supplier")
    supplierAdapter.toJson(writer, reference.supplier)
    writer.endObject()
  }
}
