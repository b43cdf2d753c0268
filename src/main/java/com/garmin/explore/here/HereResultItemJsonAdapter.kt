/*
 * Converts HereResultItem to and from a JSON object with Moshi. The constructor gets one delegate
 * adapter per field type from the given Moshi. fromJson accepts names in any order and passes each
 * value to its delegate. toJson writes the seven fields back in a fixed order. Only id and title
 * must be present and non-null.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HereResultItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HereResultItem>() {
  /**
   * selectName returns a name's index in this list, so this order must match the branch numbers in
   * fromJson; any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address", "href", "contacts",
      "id", "position", "resultType", "title")

  private val addressAdapter: JsonAdapter<Address> = moshi.adapter<Address>(Address::class.java,
      emptySet(), "address")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "href")

  private val contactsAdapter: JsonAdapter<List<Contacts>> =
      moshi.adapter<List<Contacts>>(Types.newParameterizedType(List::class.java, Contacts::class.java),
      emptySet(), "contacts")

  /**
   * This asks for the same String type as stringAdapter; id and title are kept non-null by the
   * explicit checks in fromJson, not by this adapter.
   */
  private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val positionAdapter: JsonAdapter<Position> = moshi.adapter<Position>(Position::class.java,
      emptySet(), "position")

  override fun toString(): String = "GeneratedJsonAdapter(" + "HereResultItem" + ")"

  override fun fromJson(reader: JsonReader): HereResultItem {
    // Each local stays null until its name is read; if a name repeats, the later value replaces
    // the earlier one.
    var address: Address? = null
    var href: String? = null
    var contacts: List<Contacts>? = null
    var id: String? = null
    var position: Position? = null
    var resultType: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> address = addressAdapter.fromJson(reader)
        1 -> href = stringAdapter.fromJson(reader)
        2 -> contacts = contactsAdapter.fromJson(reader)
        // A JSON null for id fails here at once, while a missing id is caught only after the whole
        // object has been read.
        3 -> id = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        4 -> position = positionAdapter.fromJson(reader)
        5 -> resultType = stringAdapter.fromJson(reader)
        6 -> title = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader on the next name, so an extra
          // pair such as "distance": 120 is dropped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required fields are checked after endObject, so {"id":"a"} with no title throws
    // missingProperty for title.
    return HereResultItem(
        address = address,
        href = href,
        contacts = contacts,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        position = position,
        resultType = resultType,
        title = title ?: throw Util.missingProperty("title", "title", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HereResultItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its value is null; whether such a pair reaches the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("address")
    addressAdapter.toJson(writer, value_.address)
    writer.name("href")
    stringAdapter.toJson(writer, value_.href)
    writer.name("contacts")
    contactsAdapter.toJson(writer, value_.contacts)
    writer.name("id")
    nonNullStringAdapter.toJson(writer, value_.id)
    writer.name("position")
    positionAdapter.toJson(writer, value_.position)
    writer.name("resultType")
    stringAdapter.toJson(writer, value_.resultType)
    writer.name("title")
    nonNullStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
