/*
 * Converts a BaiduPOI to and from a JSON object whose keys are listed in options below. fromJson
 * collects each recognised key into a local variable, skips unknown keys, and builds the POI only
 * after the closing brace, so name is the only required key. toJson always writes all nine keys in
 * a fixed order. Nested location and detail_info values go to adapters fetched from the Moshi
 * instance once, at construction.
 */
package com.garmin.explore.here

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class BaiduPOIJsonAdapter(moshi: Moshi) : JsonAdapter<BaiduPOI>() {
  /**
   * selectName returns a key's position in this list, so the when branches in fromJson depend on
   * this order: for example "city" is index 5 and lands in city.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "location", "address",
      "telephone", "province", "city", "area", "uid", "detail_info")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val locationAdapter: JsonAdapter<BaiduLocation> = moshi.adapter(BaiduLocation::class.java,
      emptySet(), "location")

  /**
   * One nullable String adapter serves address, telephone, province, city, area and uid, since all
   * six are optional strings.
   */
  private val addressAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "address")

  private val detailInfoAdapter: JsonAdapter<DetailInfo?> = moshi.adapter(DetailInfo::class.java,
      emptySet(), "detail_info")

  override fun fromJson(reader: JsonReader): BaiduPOI {
    var name: String? = null
    var location: BaiduLocation? = null
    var address: String? = null
    var telephone: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var uid: String? = null
    var detailInfo: DetailInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for name throws here, before the object is finished. A repeated key just
        // overwrites the earlier value.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> location = locationAdapter.fromJson(reader)
        2 -> address = addressAdapter.fromJson(reader)
        3 -> telephone = addressAdapter.fromJson(reader)
        4 -> province = addressAdapter.fromJson(reader)
        5 -> city = addressAdapter.fromJson(reader)
        6 -> area = addressAdapter.fromJson(reader)
        7 -> uid = addressAdapter.fromJson(reader)
        8 -> detailInfo = detailInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only name is checked here: if its key never appeared, missingProperty throws, while every
    // other absent key stays null.
    return BaiduPOI(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        location = location,
        address = address,
        telephone = telephone,
        province = province,
        city = city,
        area = area,
        uid = uid,
        detailInfo = detailInfo
    )
  }

  override fun toJson(writer: JsonWriter, value_: BaiduPOI?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("location")
    locationAdapter.toJson(writer, value_.location)
    writer.name("address")
    addressAdapter.toJson(writer, value_.address)
    writer.name("telephone")
    addressAdapter.toJson(writer, value_.telephone)
    writer.name("province")
    addressAdapter.toJson(writer, value_.province)
    writer.name("city")
    addressAdapter.toJson(writer, value_.city)
    writer.name("area")
    addressAdapter.toJson(writer, value_.area)
    writer.name("uid")
    addressAdapter.toJson(writer, value_.uid)
    writer.name("detail_info")
    detailInfoAdapter.toJson(writer, value_.detailInfo)
    writer.endObject()
  }

  override fun toString(): String {
    // Capacity 30 is the exact length: 21 characters of "GeneratedJsonAdapter(", 8 of "BaiduPOI"
    // and 1 for ')'.
    return buildString(30) {
      append("GeneratedJsonAdapter(")
      append("BaiduPOI")
      append(')')
    }
  }
}
