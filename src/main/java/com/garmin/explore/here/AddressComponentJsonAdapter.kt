/*
 * Converts AddressComponent to and from JSON with Moshi's streaming reader and writer. fromJson
 * matches each key against a fixed name table and reads its value through one of three shared
 * delegate adapters into locals. The object is built only after the closing brace is consumed, and
 * country is the one required value. toJson writes all thirteen keys in a fixed order. The
 * delegate adapters are created once per instance and reused on every call.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * data class AddressComponent(
 *     val province: String?,
 *     val city: String?,
 *     val district: String?,
 *     val country: String,
 *     val country_code: Int?,
 *     val country_code_iso: String?,
 *     val country_code_iso2: String?,
 *     val city_level: Int?,
 *     val town: String?,
 *     val adcode: Int?,
 *     val street: String?,
 *     val street_number: String?,
 *     val distance: String?,
 * )
 * ```
 */
class AddressComponentJsonAdapter(moshi: Moshi) : JsonAdapter<AddressComponent>() {
  /**
   * selectName returns a key's position in this list, and the when in fromJson depends on those
   * numbers; for example "country" is 3 and "distance" is 12. Reordering the list means
   * renumbering every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("province", "city", "district",
      "country", "country_code", "country_code_iso", "country_code_iso2", "city_level", "town",
      "adcode", "street", "street_number", "distance")

  /**
   * This one adapter serves all nine nullable string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "province")

  /**
   * The type is non-null, but fromJson still returns null when it reads a JSON null, so the caller
   * checks for it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "country")

  /**
   * javaObjectType gives the boxed Integer class, which can hold a JSON null; the primitive int
   * class could not. It serves country_code, city_level and adcode.
   */
  private val nullableIntegerAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "country_code")

  /**
   * Keys left out stay null. If a key appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): AddressComponent {
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var country: String? = null
    var countryCode: Int? = null
    var countryCodeIso: String? = null
    var countryCodeIso2: String? = null
    var cityLevel: Int? = null
    var town: String? = null
    var adcode: Int? = null
    var street: String? = null
    var streetNumber: String? = null
    var distance: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> province = nullableStringAdapter.fromJson(reader)
        1 -> city = nullableStringAdapter.fromJson(reader)
        2 -> district = nullableStringAdapter.fromJson(reader)
        // An explicit "country": null fails here, as soon as the value is read.
        3 -> country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
            "country", reader)
        4 -> countryCode = nullableIntegerAdapter.fromJson(reader)
        5 -> countryCodeIso = nullableStringAdapter.fromJson(reader)
        6 -> countryCodeIso2 = nullableStringAdapter.fromJson(reader)
        7 -> cityLevel = nullableIntegerAdapter.fromJson(reader)
        8 -> town = nullableStringAdapter.fromJson(reader)
        9 -> adcode = nullableIntegerAdapter.fromJson(reader)
        10 -> street = nullableStringAdapter.fromJson(reader)
        11 -> streetNumber = nullableStringAdapter.fromJson(reader)
        12 -> distance = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // This consumes the closing brace. It must come after the loop ends and before the object is
    // built.
    reader.endObject()
    // If country never appeared, missingProperty is thrown here. That is a different error from
    // the explicit-null case above.
    return AddressComponent(
        province = province,
        city = city,
        district = district,
        country = country ?: throw Util.missingProperty("country", "country", reader),
        country_code = countryCode,
        country_code_iso = countryCodeIso,
        country_code_iso2 = countryCodeIso2,
        city_level = cityLevel,
        town = town,
        adcode = adcode,
        street = street,
        street_number = streetNumber,
        distance = distance)
  }

  override fun toJson(writer: JsonWriter, value_: AddressComponent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null. Whether null pairs reach the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("province")
    nullableStringAdapter.toJson(writer, value_.province)
    writer.name("city")
    nullableStringAdapter.toJson(writer, value_.city)
    writer.name("district")
    nullableStringAdapter.toJson(writer, value_.district)
    writer.name("country")
    stringAdapter.toJson(writer, value_.country)
    writer.name("country_code")
    nullableIntegerAdapter.toJson(writer, value_.country_code)
    writer.name("country_code_iso")
    nullableStringAdapter.toJson(writer, value_.country_code_iso)
    writer.name("country_code_iso2")
    nullableStringAdapter.toJson(writer, value_.country_code_iso2)
    writer.name("city_level")
    nullableIntegerAdapter.toJson(writer, value_.city_level)
    writer.name("town")
    nullableStringAdapter.toJson(writer, value_.town)
    writer.name("adcode")
    nullableIntegerAdapter.toJson(writer, value_.adcode)
    writer.name("street")
    nullableStringAdapter.toJson(writer, value_.street)
    writer.name("street_number")
    nullableStringAdapter.toJson(writer, value_.street_number)
    writer.name("distance")
    nullableStringAdapter.toJson(writer, value_.distance)
    writer.endObject()
  }

  /**
   * The capacity 38 is the exact length of "GeneratedJsonAdapter(AddressComponent)": 21 + 16 + 1.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("AddressComponent").append(')')
  }
}
