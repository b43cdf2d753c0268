/*
 * Reads and writes WebDeviceFamilyModelImpl as a JSON object with a deviceFamily string and a
 * devices list, both mandatory. fromJson fails on a JSON null for either key as soon as that key
 * is read. It fails on an absent key only after the whole object has been consumed.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WebDeviceFamilyModelImplJsonAdapter(moshi: Moshi) :
    JsonAdapter<WebDeviceFamilyModelImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceFamily", "devices")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "deviceFamily")

  /**
   * This is built from a parameterized List type so that Moshi resolves the element adapter for
   * ExploreSupportedDeviceImpl.
   */
  private val devicesAdapter: JsonAdapter<List<ExploreSupportedDeviceImpl>> =
      moshi.adapter<List<ExploreSupportedDeviceImpl>>(Types.newParameterizedType(List::class.java,
      ExploreSupportedDeviceImpl::class.java), emptySet(), "devices")

  override fun fromJson(reader: JsonReader): WebDeviceFamilyModelImpl {
    var deviceFamily: String? = null
    var devices: List<ExploreSupportedDeviceImpl>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws at once, naming both the property and the JSON key, instead of
        // being kept as null.
        0 -> deviceFamily = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceFamily", "deviceFamily", reader)
        1 -> devices = devicesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devices", "devices", reader)
        -1 -> { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"deviceFamily":"x"} passes the loop but throws a missing-property error here
    // for devices.
    return WebDeviceFamilyModelImpl(
        deviceFamily = deviceFamily ?: throw Util.missingProperty("deviceFamily",
            "deviceFamily", reader), devices = devices ?:
            throw Util.missingProperty("devices", "devices", reader))
  }

  override fun toJson(writer: JsonWriter, value: WebDeviceFamilyModelImpl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceFamily")
    // groupName returns deviceFamily, so reading the written object gives back the same family
    // name.
    stringAdapter.toJson(writer, value.groupName)
    writer.name("devices")
    devicesAdapter.toJson(writer, value.devices)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(WebDeviceFamilyModelImpl)"
  }
}
