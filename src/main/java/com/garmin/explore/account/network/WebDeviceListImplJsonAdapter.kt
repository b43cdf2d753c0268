/*
 * Converts WebDeviceListImpl to and from a JSON object with numOfDevices, cacheRefreshDate and
 * devices. Every field is optional: fromJson starts each at null, fills only the keys it finds and
 * skips any others. toJson passes all three keys and their values to the writer in a fixed order,
 * whatever those values are.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WebDeviceListImplJsonAdapter(moshi: Moshi) : JsonAdapter<WebDeviceListImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("numOfDevices", "cacheRefreshDate",
      "devices")

  /**
   * Uses the boxed Integer class so that the adapter's type matches the nullable Int field.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "numOfDevices")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "cacheRefreshDate")

  /**
   * The element type WebDeviceListItemImpl is passed through a parameterized List type, so Moshi
   * decodes each array element as a WebDeviceListItemImpl.
   */
  private val devicesAdapter: JsonAdapter<List<WebDeviceListItemImpl>?> =
      moshi.adapter<List<WebDeviceListItemImpl>?>(Types.newParameterizedType(List::class.java,
      WebDeviceListItemImpl::class.java), emptySet(), "devices")

  override fun fromJson(reader: JsonReader): WebDeviceListImpl {
    var numOfDevices: Int? = null
    var cacheRefreshDate: String? = null
    var devices: List<WebDeviceListItemImpl>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> numOfDevices = integerAdapter.fromJson(reader)
        1 -> cacheRefreshDate = stringAdapter.fromJson(reader)
        2 -> devices = devicesAdapter.fromJson(reader)
        -1 -> { // Unknown name, skip it.
          // The unmatched name is still pending after selectName, so it is skipped before its
          // value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object gives numOfDevices, cacheRefreshDate and devices all null, and the count is
    // not checked against the list size.
    return WebDeviceListImpl(
        numOfDevices = numOfDevices,
        cacheRefreshDate = cacheRefreshDate,
        devices = devices
    )
  }

  override fun toJson(writer: JsonWriter, value: WebDeviceListImpl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("numOfDevices")
    integerAdapter.toJson(writer, value.numOfDevices)
    writer.name("cacheRefreshDate")
    stringAdapter.toJson(writer, value.cacheRefreshDate)
    writer.name("devices")
    devicesAdapter.toJson(writer, value.devices)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(WebDeviceListImpl)"
  }
}
