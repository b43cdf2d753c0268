/*
 * Converts PresetMessage to and from JSON through Moshi. fromJson accepts keys in any order and
 * matches them against one Options table. It hands each value to a per-type adapter and builds the
 * object only after the whole JSON object is read. toJson writes the six keys in a fixed order.
 * The three Boolean fields share one adapter.
 */
package com.garmin.explore.sync

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PresetMessageJsonAdapter(moshi: Moshi) : JsonAdapter<PresetMessage>() {
    /**
     * Positions here must stay in step with the when branches in fromJson: index 0 is "ID" and
     * index 5 is "MapShare".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "Recipients", "Message", "Facebook", "Twitter", "MapShare")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "messageId")
  private val recipientsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "recipients")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "facebook")

  /**
   * 35 is the builder's initial capacity and matches the length of
   * "GeneratedJsonAdapter(PresetMessage)" exactly.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PresetMessage").append(')')
    }

  override fun fromJson(reader: JsonReader): PresetMessage {
    // Every field starts as null so a missing key can be told apart from a present one. The checks
    // after endObject turn a field that is still null into a missing-property error.
    var messageId: Int? = null
    var recipients: List<String>? = null
    var message: String? = null
    var facebook: Boolean? = null
    var twitter: Boolean? = null
    var mapShare: Boolean? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      // selectName returns the index of the matched name, or -1 for a name not in options.
      when (reader.selectName(options)) {
        // A JSON null under a known key throws at once through unexpectedNull, before the
        // missing-property checks are reached.
        0 -> messageId = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("messageId", "ID", reader)
        1 -> recipients = recipientsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("recipients", "Recipients", reader)
        2 -> message = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "Message", reader)
        3 -> facebook = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("facebook", "Facebook", reader)
        4 -> twitter = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("twitter", "Twitter", reader)
        5 -> mapShare = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("mapShare", "MapShare", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader at the next name, so unknown keys never
          // fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required property is checked here. For example, JSON lacking "Twitter" still reads
    // every other key and then throws missingProperty for twitter.
    return PresetMessage(
        messageId = messageId ?: throw Util.missingProperty("messageId", "ID", reader),
        recipients = recipients ?: throw Util.missingProperty("recipients",
        "Recipients", reader),
        message = message ?: throw Util.missingProperty("message", "Message", reader),
        facebook = facebook ?: throw Util.missingProperty("facebook", "Facebook",
            reader),
        twitter = twitter ?: throw Util.missingProperty("twitter", "Twitter",
            reader),
        mapShare = mapShare ?: throw Util.missingProperty("mapShare", "MapShare",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PresetMessage?) {
    // A null value is rejected rather than written as a JSON null; the message points to
    // nullSafe() for nullable use.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the Options order, whatever order they were read in.
    writer.beginObject()
    writer.name("ID")
    intAdapter.toJson(writer, value_.messageId)
    writer.name("Recipients")
    recipientsAdapter.toJson(writer, value_.recipients)
    writer.name("Message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("Facebook")
    booleanAdapter.toJson(writer, value_.facebook)
    writer.name("Twitter")
    booleanAdapter.toJson(writer, value_.twitter)
    writer.name("MapShare")
    booleanAdapter.toJson(writer, value_.mapShare)
    writer.endObject()
  }
}
