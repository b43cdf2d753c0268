/*
 * Moshi adapter for ConnectDevicesListImpl that reads and writes a JSON object with a required
 * numOfDevices integer and a required devices array, handing each array element to the Moshi
 * adapter for ConnectDeviceImpl.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

public class ConnectDevicesListImplJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConnectDevicesListImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("numOfDevices", "devices")

  /**
   * Looked up for the primitive int type, matching the non-null Int property.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "numOfDevices")

  /**
   * The parameterized List<ConnectDeviceImpl> type makes Moshi build a collection adapter whose
   * elements go through the ConnectDeviceImpl adapter; an empty JSON array yields an empty list.
   */
  private val listAdapter: JsonAdapter<List<ConnectDeviceImpl>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ConnectDeviceImpl::class.java), emptySet(), "devices")

  /**
   * numOfDevices is stored as read and is not compared with devices.size, e.g.
   * {"numOfDevices":3,"devices":[]} parses with an empty list. Both keys are required, and a
   * missing one throws missingProperty after endObject.
   */
  public override fun fromJson(reader: JsonReader): ConnectDevicesListImpl {
    var numOfDevices: Int? = null
    var devices: List<ConnectDeviceImpl>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> numOfDevices = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numOfDevices", "numOfDevices", reader)
        1 -> devices = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("devices", "devices", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConnectDevicesListImpl(
        numOfDevices = numOfDevices ?: throw Util.missingProperty("numOfDevices", "numOfDevices", reader),
        devices = devices ?: throw Util.missingProperty("devices", "devices", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ConnectDevicesListImpl?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("numOfDevices")
    intAdapter.toJson(writer, value_.numOfDevices)
    writer.name("devices")
    listAdapter.toJson(writer, value_.devices)
    writer.endObject()
  }

  /**
   * The capacity 44 is the length of GeneratedJsonAdapter(ConnectDevicesListImpl): 21 + 22 + 1.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ConnectDevicesListImpl").append(')') }
}
