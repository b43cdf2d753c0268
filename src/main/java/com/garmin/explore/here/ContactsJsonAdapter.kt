package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class ContactsJsonAdapter(moshi: Moshi) : JsonAdapter<Contacts>() {
  /**
   * This order must match the when branches: "phone" is index 3 and goes to phoneAdapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "fax", "mobile", "phone",
      "www")

  /**
   * The list type is nullable, so a JSON null for this key reads as null instead of throwing.
   */
  private val emailAdapter: JsonAdapter<List<Email>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Email::class.java), emptySet(), "email")

  private val faxAdapter: JsonAdapter<List<Fax>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Fax::class.java), emptySet(), "fax")

  private val mobileAdapter: JsonAdapter<List<Mobile>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Mobile::class.java), emptySet(), "mobile")

  private val phoneAdapter: JsonAdapter<List<Phone>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Phone::class.java), emptySet(), "phone")

  private val wwwAdapter: JsonAdapter<List<Www>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Www::class.java), emptySet(), "www")

  override fun fromJson(reader: JsonReader): Contacts {
    var email: List<Email>? = null
    var fax: List<Fax>? = null
    var mobile: List<Mobile>? = null
    var phone: List<Phone>? = null
    var www: List<Www>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> email = emailAdapter.fromJson(reader)
        1 -> fax = faxAdapter.fromJson(reader)
        2 -> mobile = mobileAdapter.fromJson(reader)
        3 -> phone = phoneAdapter.fromJson(reader)
        // An empty array gives an empty list, which differs from an absent key, which stays null.
        4 -> www = wwwAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Contacts(
        email = email,
        fax = fax,
        mobile = mobile,
        phone = phone,
        www = www
    )
  }

  override fun toJson(writer: JsonWriter, value_: Contacts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null lists are passed to the adapters unchanged; whether a null key is written out depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("email")
    emailAdapter.toJson(writer, value_.email)
    writer.name("fax")
    faxAdapter.toJson(writer, value_.fax)
    writer.name("mobile")
    mobileAdapter.toJson(writer, value_.mobile)
    writer.name("phone")
    phoneAdapter.toJson(writer, value_.phone)
    writer.name("www")
    wwwAdapter.toJson(writer, value_.www)
    writer.endObject()
  }

  override fun toString(): String {
    // 30 = 21 for the prefix + 8 for "Contacts" + 1 for ')'.
    return buildString(30) {
      append("GeneratedJsonAdapter(")
      append("Contacts")
      append(')')
    }
  }
}
