/*
 * Converts SocialAddresses to and from a JSON object keyed Mapshare, Twitter and Facebook. One
 * shared Boolean adapter reads and writes every value. fromJson fills three nullable locals while
 * it scans the object and builds the data class only once all three are set. toJson writes the
 * same three keys in a fixed order.
 */
package com.garmin.explore.sync

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class SocialAddressesJsonAdapter(moshi: Moshi) : JsonAdapter<SocialAddresses>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Mapshare", "Twitter", "Facebook")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "mapShare")

  override fun fromJson(reader: JsonReader): SocialAddresses {
    var mapShare: Boolean? = null
    var twitter: Boolean? = null
    var facebook: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so 0, 1 and 2 stand for Mapshare, Twitter
      // and Facebook. A JSON null under any of these keys throws unexpectedNull, and a repeated
      // key keeps its last value.
      when (reader.selectName(options)) {
        0 -> mapShare = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapShare",
            "Mapshare", reader)
        1 -> twitter = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("twitter",
            "Twitter", reader)
        2 -> facebook = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("facebook",
            "Facebook", reader)
        -1 -> {
          // Any key not in options gives -1 and is skipped together with its value, so extra
          // fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws missingProperty. For example,
    // {'Mapshare':true,'Twitter':false} fails on facebook.
    return SocialAddresses(
        mapShare = mapShare ?: throw Util.missingProperty("mapShare", "Mapshare",
            reader),
        twitter = twitter ?: throw Util.missingProperty("twitter", "Twitter", reader),
        facebook = facebook ?: throw Util.missingProperty("facebook", "Facebook",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SocialAddresses?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Mapshare")
    booleanAdapter.toJson(writer, value.mapShare)
    writer.name("Twitter")
    booleanAdapter.toJson(writer, value.twitter)
    writer.name("Facebook")
    booleanAdapter.toJson(writer, value.facebook)
    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(37).append("GeneratedJsonAdapter(").append("SocialAddresses")
        .append(')').toString()
  }
}
