/*
 * Moshi adapter that converts ConnectDeviceImpl to and from a JSON object with two required,
 * non-null string fields, partNumber and applicationKey, both read and written through one shared
 * String adapter.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

public class ConnectDeviceImplJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConnectDeviceImpl>() {
  /**
   * Indices returned by selectName follow this order: 0 is partNumber, 1 is applicationKey, and -1
   * is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("partNumber",
      "applicationKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "partNumber")

  /**
   * Keys may come in any order, and a repeated key keeps its last value. A JSON null throws
   * unexpectedNull at once, while an absent key throws missingProperty only after the whole object
   * is read.
   */
  public override fun fromJson(reader: JsonReader): ConnectDeviceImpl {
    var partNumber: String? = null
    var applicationKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> partNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partNumber", "partNumber", reader)
        1 -> applicationKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("applicationKey", "applicationKey", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConnectDeviceImpl(
        partNumber = partNumber ?: throw Util.missingProperty("partNumber", "partNumber", reader),
        applicationKey = applicationKey ?: throw Util.missingProperty("applicationKey", "applicationKey", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ConnectDeviceImpl?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("partNumber")
    stringAdapter.toJson(writer, value_.partNumber)
    writer.name("applicationKey")
    stringAdapter.toJson(writer, value_.applicationKey)
    writer.endObject()
  }

  /**
   * The capacity 39 is the exact length of GeneratedJsonAdapter(ConnectDeviceImpl): 21 + 17 + 1.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ConnectDeviceImpl").append(')') }
}
