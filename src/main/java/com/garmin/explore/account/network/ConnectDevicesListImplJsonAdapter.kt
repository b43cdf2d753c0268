package com.garmin.explore.account.network

import br.b_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import zq.*
import zq.g_2
import zq.h_2

public class ConnectDevicesListImplJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConnectDevicesListImpl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("numOfDevices", "devices")

  /**
   * Primitive int adapter, so a JSON null for numOfDevices is rejected rather than read as zero.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "numOfDevices")

  private val listAdapter: JsonAdapter<List<ConnectDeviceImpl>> = moshi.adapter(h_2.j(List::class.java,
      ConnectDeviceImpl::class.java), emptySet(), "devices")

  /**
   * Both keys are required, and null or absent values throw. numOfDevices is taken as given and
   * never compared with the size of devices; an empty devices array is accepted.
   */
  public override fun fromJson(reader: JsonReader): ConnectDevicesListImpl {
    var numOfDevices: Int? = null
    var devices: List<ConnectDeviceImpl>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> numOfDevices = intAdapter.fromJson(reader) ?: throw b_2.w("numOfDevices", "numOfDevices", reader)
        1 -> devices = listAdapter.fromJson(reader) ?: throw b_2.w("devices", "devices", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConnectDevicesListImpl(
        numOfDevices = numOfDevices ?: throw b_2.n("numOfDevices", "numOfDevices", reader),
        devices = devices ?: throw b_2.n("devices", "devices", reader)
    )
  }

  public override fun toJson(writer: g_2, value_: ConnectDevicesListImpl?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.d()
    writer.r("numOfDevices")
    intAdapter.toJson(writer, value_.numOfDevices)
    writer.r("devices")
    listAdapter.toJson(writer, value_.devices)
    writer.i()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ConnectDevicesListImpl").append(')') }
}
