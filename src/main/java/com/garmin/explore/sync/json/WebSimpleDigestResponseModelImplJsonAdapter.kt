/*
 * Reads and writes WebSimpleDigestResponseModelImpl as an object whose single key, Changed, is
 * required. The list is delegated to a parameterized list adapter, and each element goes through
 * the ChangeSet adapter that Moshi resolves. Unknown keys are skipped on input, and output always
 * writes Changed.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

public class WebSimpleDigestResponseModelImplJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebSimpleDigestResponseModelImpl>() {
  /**
   * Changed maps to index 0, and every other key falls to the skip branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Changed")

  /**
   * The element type is given explicitly so that elements decode as ChangeSet instances.
   */
  private val changedAdapter: JsonAdapter<List<WebSimpleDigestResponseModelImpl.ChangeSet>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WebSimpleDigestResponseModelImpl.ChangeSet::class.java), emptySet(), "changed")

  override fun fromJson(reader: JsonReader): WebSimpleDigestResponseModelImpl {
    var changed: List<WebSimpleDigestResponseModelImpl.ChangeSet>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null list throws at once, while [] is accepted and gives an empty list.
        0 -> changed = changedAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("changed", "Changed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing Changed is detected only here, after endObject has consumed the closing brace.
    return WebSimpleDigestResponseModelImpl(
        changed = changed ?: throw Util.missingProperty("changed", "Changed", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebSimpleDigestResponseModelImpl?) {
    // Null input is refused, and nullSafe wraps the adapter to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Changed")
    changedAdapter.toJson(writer, value_.changed)
    writer.endObject()
  }

  /**
   * The capacity of 54 only presizes the builder.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(")
      append("WebSimpleDigestResponseModelImpl")
      append(')')
    }
}
