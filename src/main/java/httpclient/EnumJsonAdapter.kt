package httpclient

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import device.unit.Imei
import device.unit.imeiToString
import device.unit.parseImei
import zq.g_2

internal class EnumJsonAdapter : JsonAdapter<Imei>() {
  override fun fromJson(reader: JsonReader?): Imei? {
    return try {
      // A value that parseImei rejects with IllegalArgumentException becomes null instead of
      // failing the surrounding document.
      Imei.parseImei(reader?.C())
    } catch (e: IllegalArgumentException) {
      null
    }
  }

  override fun toJson(writer: g_2?, value: Imei?) {
    writer?.V(value?.let(::imeiToString))
  }
}
