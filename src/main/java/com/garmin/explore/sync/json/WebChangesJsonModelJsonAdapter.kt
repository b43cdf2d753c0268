/*
 * Reads and writes WebChangesJsonModel with Moshi by matching object keys against a fixed options
 * table and handing each value to a typed adapter.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as JsonDataExceptions

class WebChangesJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<WebChangesJsonModel>() {
  private val options = JsonReader.Options.of("MaxTransactionId", "ChangedTypes")

  private val maxTransactionIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "maxTransactionId")

  /**
   * javaObjectType yields the boxed Integer class, which is needed because a List's element type
   * argument can't be the primitive int.
   */
  private val changeTypesAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "changeTypes")

  override fun fromJson(reader: JsonReader): WebChangesJsonModel {
    var maxTransactionId: Long? = null
    var changeTypes: List<Int>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any other key; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull here, while an absent key throws missingProperty after
        // the loop: {"MaxTransactionId":null} fails here and {} fails below.
        0 -> maxTransactionId = maxTransactionIdAdapter.fromJson(reader) ?: throw
            JsonDataExceptions.unexpectedNull("maxTransactionId", "MaxTransactionId", reader)
        1 -> changeTypes = changeTypesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed because a -1 from selectName leaves the name unconsumed.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WebChangesJsonModel(
        maxTransactionId = maxTransactionId ?: throw
            JsonDataExceptions.missingProperty("maxTransactionId", "MaxTransactionId",
            reader),
        changeTypes = changeTypes)
  }

  override fun toJson(writer: JsonWriter, value_: WebChangesJsonModel?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("MaxTransactionId")
    maxTransactionIdAdapter.toJson(writer, value_.maxTransactionId)
    writer.name("ChangedTypes")
    changeTypesAdapter.toJson(writer, value_.changeTypes)
    writer.endObject()
  }

  /**
   * 41 is the exact result length: 21 prefix characters, 19 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("WebChangesJsonModel").append(')') }
}
