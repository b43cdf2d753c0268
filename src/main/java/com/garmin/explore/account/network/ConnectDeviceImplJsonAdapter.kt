package com.garmin.explore.account.network

import br.b_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import zq.*
import zq.g_2

public class ConnectDeviceImplJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConnectDeviceImpl>() {
  /**
   * Option indices 0 and 1 must match the order of the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("partNumber",
      "applicationKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "partNumber")

  /**
   * Both fields are required: an explicit JSON null throws at that key, an absent key throws once
   * the object is closed. Unknown keys are skipped.
   */
  public override fun fromJson(reader: JsonReader): ConnectDeviceImpl {
    var partNumber: String? = null
    var applicationKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> partNumber = stringAdapter.fromJson(reader) ?: throw b_2.w("partNumber", "partNumber", reader)
        1 -> applicationKey = stringAdapter.fromJson(reader) ?:
            throw b_2.w("applicationKey", "applicationKey", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConnectDeviceImpl(
        partNumber = partNumber ?: throw b_2.n("partNumber", "partNumber", reader),
        applicationKey = applicationKey ?: throw b_2.n("applicationKey", "applicationKey", reader)
    )
  }

  /**
   * Property order here sets the order of keys in the written JSON.
   */
  public override fun toJson(writer: g_2, value_: ConnectDeviceImpl?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.d()
    writer.r("partNumber")
    stringAdapter.toJson(writer, value_.partNumber)
    writer.r("applicationKey")
    stringAdapter.toJson(writer, value_.applicationKey)
    writer.i()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ConnectDeviceImpl").append(')') }
}
