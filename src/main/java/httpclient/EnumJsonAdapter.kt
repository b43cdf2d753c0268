/*
 * Reads an Imei from a JSON string with parseImei and writes it back with imeiToString; if parsing
 * throws IllegalArgumentException, the value reads as null.
 */
package httpclient

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import device.unit.Imei
import device.unit.imeiToString
import device.unit.parseImei

internal class EnumJsonAdapter : JsonAdapter<Imei>() {
  override fun fromJson(reader: JsonReader?): Imei? {
    return try {
      Imei.parseImei(reader?.nextString())
    } catch (e: IllegalArgumentException) {
      null
    }
  }

  override fun toJson(writer: JsonWriter?, value: Imei?) {
    writer?.value(value?.let(Imei::imeiToString))
  }
}
