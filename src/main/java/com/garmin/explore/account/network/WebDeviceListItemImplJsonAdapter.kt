/*
 * Converts WebDeviceListItemImpl to and from a JSON object with five string keys and a
 * deviceCategories string array. fromJson leaves any key it does not find as null, skips keys it
 * does not know, and builds the item once the object ends. toJson passes all six keys and their
 * values to the writer in the order listed in options.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WebDeviceListItemImplJsonAdapter(moshi: Moshi) : JsonAdapter<WebDeviceListItemImpl>() {
  /**
   * The index of each name here is its branch number in fromJson; for example, "unitId" is 4 and
   * "deviceCategories" is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("partNumber", "productDisplayName",
      "productSku", "imageUrl", "unitId", "deviceCategories")

  /**
   * This one adapter serves partNumber, productDisplayName, productSku, imageUrl and unitId.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "partNumber")

  /**
   * Reads deviceCategories as a List of String through a parameterized type.
   */
  private val deviceCategoriesAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "deviceCategories")

  override fun fromJson(reader: JsonReader): WebDeviceListItemImpl {
    var partNumber: String? = null
    var productDisplayName: String? = null
    var productSku: String? = null
    var imageUrl: String? = null
    var unitId: String? = null
    var deviceCategories: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice keeps its last value, since each branch just reassigns its local.
      when (reader.selectName(options)) {
        0 -> partNumber = stringAdapter.fromJson(reader)
        1 -> productDisplayName = stringAdapter.fromJson(reader)
        2 -> productSku = stringAdapter.fromJson(reader)
        3 -> imageUrl = stringAdapter.fromJson(reader)
        4 -> unitId = stringAdapter.fromJson(reader)
        5 -> deviceCategories = deviceCategoriesAdapter.fromJson(reader)
        -1 -> { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"unitId":"a","extra":1} yields an item with unitId "a", the extra key skipped
    // and the other five fields null.
    return WebDeviceListItemImpl(
        partNumber = partNumber,
        productDisplayName = productDisplayName,
        productSku = productSku,
        imageUrl = imageUrl,
        unitId = unitId,
        deviceCategories = deviceCategories
    )
  }

  override fun toJson(writer: JsonWriter, value: WebDeviceListItemImpl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("partNumber")
    stringAdapter.toJson(writer, value.partNumber)
    writer.name("productDisplayName")
    stringAdapter.toJson(writer, value.productDisplayName)
    writer.name("productSku")
    stringAdapter.toJson(writer, value.productSku)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value.imageUrl)
    writer.name("unitId")
    stringAdapter.toJson(writer, value.unitId)
    writer.name("deviceCategories")
    deviceCategoriesAdapter.toJson(writer, value.deviceCategories)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(WebDeviceListItemImpl)"
  }
}
